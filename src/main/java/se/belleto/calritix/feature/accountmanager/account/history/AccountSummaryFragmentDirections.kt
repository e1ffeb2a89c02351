/*
 * Builds the summary's navigation to the transaction search. The companion's function wraps the
 * link, account and ownership flag in TransactionHistorySearchFragmentArgs, and the private
 * direction reports the graph's action id with those arguments as a bundle.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.Account

class AccountSummaryFragmentDirections private constructor() {

    private data class ToTransactionHistorySearchFragment(val args: TransactionHistorySearchFragmentArgs) : NavDirections {
        override val actionId: Int = R.id.toTransactionHistorySearchFragment

        /**
         * Computed on each read, so every navigation gets a fresh bundle.
         */
        override val arguments get() = args.toBundle()
    }

    companion object {
        /** The search of the transactions on [links] of [account]. */
        fun toTransactionHistorySearchFragment(links: Link, account: Account, isOwnAccount: Boolean): NavDirections =
            ToTransactionHistorySearchFragment(TransactionHistorySearchFragmentArgs(links, account, isOwnAccount))
    }
}
