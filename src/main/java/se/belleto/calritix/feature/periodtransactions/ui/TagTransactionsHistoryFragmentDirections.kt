/*
 * Describes navigation from the tag transactions history screen to transaction details. The
 * companion factory wraps a Transaction in a NavDirections whose action id names the details
 * action. Its argument bundle is rebuilt on each read.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction

/**
 * The private constructor means the class is never instantiated, and callers use the companion
 * factory.
 */
class TagTransactionsHistoryFragmentDirections private constructor() {

    data class ActionTagTransactionsHistoryToTransactionDetails(
        val transaction: Transaction
    ) : NavDirections {
        override val actionId: Int = R.id.action_tag_transactions_history_to_transaction_details

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() = Bundle().apply {
                // The check runs at runtime and prefers Parcelable over Serializable. If
                // Transaction is neither, reading arguments throws UnsupportedOperationException,
                // not creating the directions object.
                if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
                    putParcelable("transaction", transaction as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                    putSerializable("transaction", transaction as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        Transaction::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }
    }

    companion object {
        fun actionTagTransactionsHistoryToTransactionDetails(transaction: Transaction): NavDirections =
            ActionTagTransactionsHistoryToTransactionDetails(transaction)
    }
}
