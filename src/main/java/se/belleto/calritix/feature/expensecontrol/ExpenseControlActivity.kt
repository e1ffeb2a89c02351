/*
 * Hosts the expense control feature in a drawer layout with a navigation host. On first creation
 * it loads the expense control graph with ExpenseControlStartFragment as the start destination and
 * an empty argument bundle. When the new navigation config is enabled, the drawer is locked closed
 * and the navigation fragment is made visible. The binding lives from onCreate to onDestroy, and
 * getDrawerLayout returns null outside that span.
 */
package se.belleto.calritix.feature.expensecontrol

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.expensecontrol.databinding.ActivityExpenseControlBinding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class ExpenseControlActivity : BaseActivity(0), NavigationDrawerCallbacks {

    private var binding: ActivityExpenseControlBinding? = null

    override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityExpenseControlBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            binding = it

            // This runs after the binding is stored, because getDrawerLayout reads it.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                getDrawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                binding?.navigationFragment?.isVisible = true
            }
        }

        // Set up the navigation graph of the nav host on first creation
        if (savedInstanceState == null) {
            // On recreation this is skipped, so the restored navigation state is not reset to the
            // start. A null controller leaves the host without a graph.
            findNavController(R.id.nav_expense_control_host)?.let { navController ->
                val args = bundleOf()
                val expenseControlGraph = navController.navInflater.inflate(R.navigation.nav_graph_expense_control).apply {
                    setStartDestination(R.id.ExpenseControlStartFragment)
                }
                navController.setGraph(expenseControlGraph, args)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding so the destroyed activity's views are no longer referenced.
        binding = null
    }
}
