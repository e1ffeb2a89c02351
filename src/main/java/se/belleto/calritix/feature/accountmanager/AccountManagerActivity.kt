/*
 * Reads a start destination from the launching intent and uses it to pick which navigation graph
 * the activity's nav host runs. The fixed-rate extension destination loads its graph with no
 * arguments. The open savings destination loads its graph with the destination's product id as a
 * start argument. Any other destination, a missing extra or a missing nav controller closes the
 * activity straight away. The activity registers itself as a destination listener before any graph
 * is set, so the first destination of either flow reaches it as well.
 */
package se.belleto.calritix.feature.accountmanager

import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerDestination
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.accountmanager.analytics.AnalyticsPageNameTracker

/**
 * Hosts the extend fixed rate account and the open savings accounts flows.
 */
class AccountManagerActivity : BaseActivity(R.layout.activity_account_manager), AnalyticsPageNameTracker {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 33 and above the typed getParcelableExtra overload is used, and older versions
        // use the deprecated untyped one. A missing extra falls back to None, which ends in
        // finish() below.
        val startDestination = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraStartDestination",
                AccountManagerDestination::class.java
            )
        } else {
            @Suppress("DEPRECATION") /* Compat code */
            intent.getParcelableExtra<AccountManagerDestination>(
                "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraStartDestination"
            )
        }) ?: AccountManagerDestination.None

        val accountManagerNavController = findNavController(R.id.nav_host_account_manager)
        if (accountManagerNavController != null) {
            accountManagerNavController.addOnDestinationChangedListener(this)

            // Only two destinations have a flow here; None, and any other destination type, take
            // the else branch and close the activity.
            when (startDestination) {
                AccountManagerDestination.ExtendFixedRateAccount -> {
                    accountManagerNavController.setGraph(R.navigation.nav_graph_extend_fixed_rate_account)
                }
                is AccountManagerDestination.OpenSavingsAccounts -> {
                    val openSavingsAccountsArgs = Bundle().apply {
                        // The product id reaches the graph's start destination under the argument
                        // name "destinationProductId".
                        putString("destinationProductId", startDestination.productId)
                    }
                    accountManagerNavController.setGraph(
                        R.navigation.nav_graph_open_savings_accounts,
                        openSavingsAccountsArgs
                    )
                }
                else -> finish()
            }
        } else {
            // Without a nav host in the layout there is nothing to show, so the activity closes
            // instead of staying blank.
            finish()
        }
    }
}
