/*
 * Hosts the IPO flow: it reads the extras it was started with, or falls back to an offering with
 * no id when they are missing. It then inflates the navigation graph and chooses the start step
 * from the kind of id the extras hold. Finally it hands the extras to the graph as the start
 * step's arguments.
 */
package se.belleto.calritix.feature.initialpublicoffering

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.InitialPublicOfferingId
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Host of the IPO flow (nav_graph_initial_public_offering), opened by class name with the extra
 * "ipoExtras": an offering opens on its information, an existing order on its status.
 */
class InitialPublicOfferingActivity : BaseActivity(R.layout.activity_initial_public_offering) {

    override val shouldShowAppBar: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the extra, the flow starts as an offering with a null id, which opens the
        // information step.
        val extras = intent.getParcelableExtra<InitialPublicOfferingIntentExtras>(EXTRA_IPO)
            ?: InitialPublicOfferingIntentExtras(InitialPublicOfferingId.OfferingId(null))
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.navigation.nav_graph_initial_public_offering)
        // The start destination has to be set before setGraph, because setGraph navigates to it
        // straight away. An OrderId opens the order status; any other id opens the information.
        graph.setStartDestination(
            if (extras.externalContext is InitialPublicOfferingId.OrderId) R.id.orderStatusFragment else R.id.informationFragment
        )
        // The extras go in under "ipoExtras", the key that the steps' argument classes read back.
        navController.setGraph(graph, bundleOf(EXTRA_IPO to extras))
    }

    companion object {
        const val EXTRA_IPO = "ipoExtras"
    }
}
