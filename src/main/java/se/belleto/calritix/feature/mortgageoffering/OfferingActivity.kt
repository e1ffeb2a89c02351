/*
 * Hosts the mortgage offering flow in a navigation host. It starts the flow at the landing
 * fragment and passes the launching intent's extras to that screen as its arguments.
 */
package se.belleto.calritix.feature.mortgageoffering

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

internal class OfferingActivity : BaseActivity(R.layout.activity_offering) {
    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the nav host cannot be found, no graph is set and the screen shows no destination.
        getNavController(R.id.nav_host_fragment)?.let { navController ->
            navController.navInflater?.inflate(R.navigation.nav_graph_offering)?.apply {
                setStartDestination(R.id.landingFragment);
            }?.let { navController.setGraph(it,intent.extras)}
        }
    }

}
