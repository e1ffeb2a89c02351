/*
 * Hosts the minors onboarding flow in a single navigation host. At construction it registers an
 * accessibility back-stack helper for itself. In onCreate it inflates the flow's navigation graph,
 * picks the first screen from a feature flag, and installs the graph.
 */
package se.belleto.calritix.feature.dobminor

import android.os.Bundle

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

class DobMinorActivity : BaseActivity(R.layout.activity_dob_minor) {

    // region ///////// Initialization ///////////////////////////////////////////////////////////////////////////////////

    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no controller is found for this host id, no graph is installed at all.
        findNavControllerOrNull(R.id.nav_host_dob_minor)?.apply {
            val navGraph = navInflater.inflate(R.navigation.nav_graph_dob_minor)
            // The start destination depends on the UDF pattern feature flag
            navGraph.setStartDestination(
                if (featureFlags.isEnabled("AMLDOB_udf_pattern")) {
                    R.id.introFragment
                } else {
                    R.id.registerYourChildIntroFragment
                }
            )
            // The graph is assigned last because setting a graph navigates to its start
            // destination, so that destination must be chosen first.
            graph = navGraph
        }
    }

    // endregion
}
