/*
 * Builds the navigation directions the credit information screen leaves by. The fund transfer info
 * action passes the card string as its "card" argument, and the dispute action passes no
 * arguments.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class CreditInformationFragmentDirections private constructor() {
    data class ActionToFundTransferInfo(val card: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_fundTransferInfoFragment

        /**
         * A new Bundle is built on each read and holds only the "card" string.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("card", card) }
    }

    companion object {
        fun actionCreditTransactionDispute(): NavDirections = ActionOnlyNavDirections(R.id.action_credit_transaction_dispute)

        fun actionToFundTransferInfo(card: String): NavDirections = ActionToFundTransferInfo(card)
    }
}
