package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.ViewIds
import se.belleto.calritix.core.datamodels.transactions.Transaction
import java.io.Serializable

/**
 * Holds the navigation actions that start from PeriodTransactionsFragment.
 */
internal class PeriodTransactionsFragmentDirections {

    data class ActionPeriodTransactionsToTransactionDetails(
        public val transaction: Transaction
    ) : NavDirections {
        override val actionId: Int
            get() = ViewIds.actionPeriodTransactionsToTransactionDetails

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked before Serializable, so a type that implements both is
                // stored as Parcelable under the key "transaction".
                if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
                    result.putParcelable("transaction", this.transaction as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                    result.putSerializable("transaction", this.transaction as Serializable)
                } else {
                    // A type that is neither fails only when the arguments are read, not when this
                    // object is built.
                    throw UnsupportedOperationException(
                        Transaction::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object
}
