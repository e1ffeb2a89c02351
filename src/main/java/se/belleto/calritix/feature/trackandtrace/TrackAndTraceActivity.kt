/*
 * Chooses where the track-and-trace navigation graph starts, based on the launching intent. A
 * Links extra under "customerCase" opens the case details screen and passes only its details link.
 * Otherwise a feature flag picks between two case list screens, and the intent's own extras become
 * the start arguments. Finally the navigation fragment is shown or hidden by a navigation config
 * flag.
 */
package se.belleto.calritix.feature.trackandtrace

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class TrackAndTraceActivity : BaseActivity(R.layout.activity_trackandtrace) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the container is missing or is not a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_track_and_trace) as NavHostFragment
        val controller = host.navController
        val graph = controller.navInflater.inflate(R.navigation.nav_graph_track_and_trace)

        // From API 33 the typed overload is used; older releases fall back to the untyped,
        // deprecated call.
        val links: Links? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("customerCase", Links::class.java)
        } else {
            intent.getParcelableExtra("customerCase")
        }

        val args = if (links != null) {
            graph.setStartDestination(R.id.customerCaseDetailsFragment)

            // In this branch the other intent extras are not forwarded, only the details link.
            bundleOf("detailsLink" to links.detailsLink())
        } else {
            // The start fragment depends on the feature toggle.
            graph.setStartDestination(
                if (featureFlags.isEnabled("CRM_SaS_TrackAndTrace_CaseOverview_Refactor")) {
                    R.id.casesOverviewFragment
                } else {
                    R.id.customerCasesFragment
                },
            )

            // This may be null when the intent carries no extras, and the start destination then
            // gets no arguments.
            intent.extras
        }

        controller.setGraph(graph, args)

        // Throws if the layout lacks this view.
        val navigationFragment = findViewById<View>(R.id.navigation_fragment)!!
        navigationFragment.visibility = if (NavigationConfigs.ShowNewNavigation.isEnabled()) View.VISIBLE else View.GONE
    }
}
