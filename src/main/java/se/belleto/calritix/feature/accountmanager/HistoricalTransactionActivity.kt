/*
 * Opens the historical transactions flow for one account. It first shows or hides the navigation
 * bar according to the new navigation config. It then reads the account type, aggregated
 * institute, savings goal and a HistoricalTransactionActivityArgs from the intent and merges them
 * into one AccountDetailArguments. That object starts the transactions graph under the key
 * "accountDetailsArguments". Only the args parcelable is required; the other three extras may be
 * absent and are passed on as null. If the args or the nav controller is missing, no graph is set
 * and the activity stays open without content from the graph. D-pad key events are handed to the
 * nav host's fragments before normal dispatch.
 */
package se.belleto.calritix.feature.accountmanager

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.engagement.model.savingsgoal.SavingsGoal
import se.belleto.calritix.feature.accountmanager.accessibility.dispatchDPadEvent
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class HistoricalTransactionActivity : BaseActivity(R.layout.activity_historical_transactions) {

    /**
     * The D-pad event goes to the hosted fragments first, and normal dispatch always follows,
     * whatever that call did.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        supportFragmentManager.dispatchDPadEvent(event, R.id.nav_host_historical_transaction)

        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is expected to contain this view, since the result is used without a null
        // check.
        val navigationBarFragment = this.findViewById<View>(R.id.navigation_bar_fragment)
        navigationBarFragment.visibility = if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // On API 33 and above the typed overload returns null for a missing extra. Older versions
        // use a safe cast, so a missing or differently typed value also becomes null.
        val accountType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountType",
                AccountType::class.java
            )
        } else {
            @Suppress("DEPRECATION") /* Compat code */
            intent.getSerializableExtra("se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountType") as? AccountType
        }

        // The institute and the savings goal below are read with the same API-level split and may
        // each be null.
        val aggregatedInstitute = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAggregatedInstitute",
                AggregatedInstitute::class.java
            )
        } else {
            @Suppress("DEPRECATION") /* Compat code */
            intent.getParcelableExtra<AggregatedInstitute>("se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAggregatedInstitute")
        }

        val savingsGoal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraSavingsGoal",
                SavingsGoal::class.java
            )
        } else {
            @Suppress("DEPRECATION") /* Compat code */
            intent.getParcelableExtra<SavingsGoal>("se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraSavingsGoal")
        }

        // This extra uses a plain key, unlike the three above. Its absence stops the flow from
        // starting at all.
        val bundleArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "HistoricalTransactionActivityArgs",
                HistoricalTransactionActivityArgs::class.java
            )
        } else {
            @Suppress("DEPRECATION") /* Compat code */
            intent.getParcelableExtra<HistoricalTransactionActivityArgs>("HistoricalTransactionActivityArgs")
        }

        // Without args no graph is set, and the screen shows only the layout itself.
        if (bundleArgs != null) {

            val navController = findNavController(R.id.nav_host_historical_transaction)
            if (navController != null) {

                // The identity and display fields come from bundleArgs, while the type, institute
                // and savings goal come from the separate extras.
                val accVal = AccountDetailArguments(
                    identifier = bundleArgs.identifier,
                    displayName = bundleArgs.displayName,
                    nickname = bundleArgs.nickname,
                    displayBalance = bundleArgs.displayBalance,
                    accountType = accountType,
                    aggregatedInstitute = aggregatedInstitute,
                    savingsGoal = savingsGoal
                )

                val navArgs = Bundle()
                // The check is made on the class, not the instance, so the branch is the same on
                // every call. Parcelable wins if both interfaces are implemented, and the throw is
                // reached only if neither is.
                if (Parcelable::class.java.isAssignableFrom(AccountDetailArguments::class.java)) {
                    navArgs.putParcelable("accountDetailsArguments", accVal as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AccountDetailArguments::class.java)) {
                    navArgs.putSerializable("accountDetailsArguments", accVal as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        AccountDetailArguments::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }

                // The arguments go to the graph's start destination, which finds them under
                // "accountDetailsArguments".
                navController.setGraph(R.navigation.nav_graph_historical_transactions, navArgs)
            }
        }
    }
}
