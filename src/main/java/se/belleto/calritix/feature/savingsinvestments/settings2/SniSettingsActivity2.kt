/*
 * Hosts the settings navigation graph in an activity that has a drawer. onCreate inflates the
 * layout and, when the new-navigation flag is on, locks the drawer closed and shows the navigation
 * fragment. It then registers edge-to-edge callbacks on the nav host's fragments and picks the
 * start screen from a boolean intent extra. Last, it sets the graph together with matching
 * arguments. The binding is kept so getDrawerLayout can return the drawer until onDestroy clears
 * it.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivitySniSettings2Binding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class SniSettingsActivity2 : BaseActivity(0), NavigationDrawerCallbacks {
    private val edgeToEdgeCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    /**
     * Kept nullable so onDestroy can drop it. getDrawerLayout therefore returns null before
     * onCreate sets it and after onDestroy.
     */
    private var binding: ActivitySniSettings2Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySniSettings2Binding.inflate(layoutInflater)

        // With the new navigation enabled, the drawer is locked closed and the navigation fragment is
        // shown in its place.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            binding.navigationFragment.isVisible = true
        }

        this.binding = binding
        setContentView(binding.root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_settings2) as? NavHostFragment
        // The safe cast means nothing is registered if the fragment is missing or is not a
        // NavHostFragment. Passing true registers the callbacks recursively, so fragments nested
        // inside each destination get them too.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(edgeToEdgeCallbacks, true)

        // Without a controller, onCreate stops here and sets no graph.
        val navController = findNavController(R.id.nav_host_settings2) ?: return

        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_sni_settings2)
        // A missing extra or a null intent gives false, so the settings screen is the start. Only
        // an explicit true starts at your-alerts.
        val startDestinationId =
            if (intent?.getBooleanExtra(
                    "se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2.extraContinueToYourAlerts",
                    false
                ) == true
            ) {
                R.id.yourAlertsFragment
            } else {
                R.id.sni_settings_fragment2
            }

        // The start destination is changed on the inflated graph before setGraph, so the chosen
        // screen is the first one shown.
        navGraph.setStartDestination(startDestinationId)

        // For the your-alerts start, the bundle from toYourAlerts() holds showAnalysisAlerts =
        // false, its default. The settings start gets no arguments.
        val args = if (startDestinationId == R.id.yourAlertsFragment) {
            SniSettingsFragment2Directions.toYourAlerts().arguments
        } else {
            null
        }

        findNavController(R.id.nav_host_settings2)?.setGraph(navGraph, args)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout
}
