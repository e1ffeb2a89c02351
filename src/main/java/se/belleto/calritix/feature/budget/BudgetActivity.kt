/*
 * Hosts the budget navigation graph, starting at BudgetFragment, and closes the whole activity on
 * back press.
 */
package se.belleto.calritix.feature.budget

import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

class BudgetActivity :
    BaseActivity(R.layout.activity_budget)
{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back finishes the activity directly rather than popping screens within the navigation
        // host.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // The graph is set only on first creation, because after recreation the navigation
        // controller restores its own back stack. If no controller is found, nothing is set.
        if (savedInstanceState == null) {
            findNavController(R.id.nav_budget_host)?.let { navController ->
                val startDestinationArgs = bundleOf()
                val navInflater = navController.navInflater
                val graph = navInflater.inflate(R.navigation.nav_graph_budget)
                graph.setStartDestination(R.id.BudgetFragment)

                navController.setGraph(graph, startDestinationArgs)
            }
        }
    }
}
