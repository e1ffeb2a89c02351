/*
 * Reads the transfer limits navigation arguments from the launching intent and uses them to set up
 * this activity's navigation graph before any screen is shown. The graph starts on the temporary
 * limit screen when the arguments ask for it. That screen then gets a bundle that marks it as
 * standalone and names the analytics source. Otherwise the graph starts on the landing screen and
 * gets no arguments.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAnalyticsSource
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsNavModuleArgs
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsTemporaryLimitFragmentArgs
import se.belleto.calritix.oldstartpage.getParcelableNavArgs

/**
 * Handles navigation to the different parts in transfer limits.
 */
class TransferLimitsAdministrationActivity : BaseActivity(R.layout.activity_transfer_limits_administration) {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Android 13 and later the arguments come from getParcelableNavArgs, while older
        // versions read the deprecated extra, which the Suppress annotation on onCreate covers.
        // Inside both branches, intent still means the activity's intent, because the local val is
        // not yet in scope.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableNavArgs() as Parcelable?
        } else {
            intent.getParcelableExtra<Parcelable>("TransferLimitsNavModuleArgs")
        } as TransferLimitsNavModuleArgs?
        // If the temporary limit should be navigated to directly
        val startOnTemporaryLimit = intent?.shouldNavigateToTemporaryLimit == true
        // If no nav controller or no inflater is found, nothing below runs and no graph is set.
        findNavController(R.id.activity_transfer_limits_administration)?.let { navController ->
            navController.navInflater?.let { navInflater ->
                val graph = navInflater.inflate(R.navigation.nav_graph_transfer_limits)
                // Start on the temporary limit view when the nav args ask for it, otherwise on the landing view.
                graph.setStartDestination(
                    if (startOnTemporaryLimit) R.id.transferLimitsTemporaryLimitFragment else R.id.transferLimitsLandingFragment
                )

                val args = if (startOnTemporaryLimit) {
                    // Only TRANSFERS maps to TRANSFERS; any other source maps to OTHER.
                    val analyticsFromTransfers = if (intent?.analyticsSource == TransferLimitsAnalyticsSource.TRANSFERS) {
                        AnalyticsSource.TRANSFERS
                    } else {
                        AnalyticsSource.OTHER
                    }
                    TransferLimitsTemporaryLimitFragmentArgs(
                        launchAsStandalone = true,
                        analyticsSource = analyticsFromTransfers
                    ).toBundle()
                } else null

                // Setting the graph together with args hands them to the start destination; args
                // is null when the landing screen is the start.
                navController.setGraph(graph, args)
            }
        }
    }
}
