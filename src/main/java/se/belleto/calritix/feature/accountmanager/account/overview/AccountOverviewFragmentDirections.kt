/*
 * Builds the navigation requests the account overview can issue. Each class pairs an action id
 * with a fresh Bundle of its Parcelable arguments, which the navigation component reads when it
 * follows that action.
 */
package se.belleto.calritix.feature.accountmanager.account.overview

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.AccountDetailArguments
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/**
 * The private constructor leaves the class only as a namespace for its nested direction classes.
 */
class AccountOverviewFragmentDirections private constructor() {

    /** The summary and transaction history of [account]. */
    data class ToAccountSummaryFragment(val account: AccountDetailArguments) : NavDirections {
        override val actionId: Int = R.id.toAccountSummaryFragment

        /**
         * A getter, so each read builds a new Bundle from the current account.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("accountDetailsArguments", account) }
    }

    /** The quick transfer form from [fromAccount] to [toAccount]. */
    data class ToQuickTransferFormFragment(val fromAccount: BaseInfoAccount, val toAccount: BaseInfoAccount) :
        NavDirections {
        override val actionId: Int = R.id.toQuickTransferFormFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // The two accounts go under separate keys, so the form can tell the source from
                // the target.
                putParcelable("fromAccount", fromAccount)
                putParcelable("toAccount", toAccount)
            }
    }

    companion object
}
