/*
 * Builds the navigation actions that leave the period-transactions screen: one to transaction
 * details with a Transaction, and two to tag screens with a tag string. Both companion factories
 * return ActionToTagSettings and differ only in the action id they pass.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import java.io.Serializable

internal class PeriodTransactionsFragmentDirections {

    data class ActionPeriodTransactionsToTransactionDetails(
        public val transaction: Transaction
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPeriodTransactionsToTransactionDetails

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Checks at runtime which interface Transaction implements. Parcelable is
                // preferred when both apply, and implementing neither throws when arguments is
                // read.
                if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
                    result.putParcelable("transaction", this.transaction as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                    result.putSerializable("transaction", this.transaction as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        Transaction::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /** A tag's own screen (its transactions, renamed or deleted there): `TagTransactionsActivity` with the tag. */
    data class ActionToTagSettings(val actionId0: Int, val tag: String) : NavDirections {
        /**
         * Returns whichever action id the factory supplied.
         */
        override val actionId: Int get() = actionId0
        override val arguments: Bundle get() = bundleOf("extraTag" to tag)
    }

    companion object {
        fun actionPeriodTransactionsFragmentToTagSettings(tag: String): NavDirections =
            ActionToTagSettings(R.id.actionPeriodTransactionsFragmentToTagSettings, tag)

        fun actionPeriodTransactionsFragmentToEditTagFragment(tag: String): NavDirections =
            ActionToTagSettings(R.id.actionPeriodTransactionsFragmentToEditTagFragment, tag)
    }
}
