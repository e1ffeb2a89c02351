/*
 * Moves an optional Transaction between a Bundle and typed arguments. toBundle and fromBundle use
 * the same "transaction" key, so a round trip gives back equal arguments. A bundle without that
 * key yields a null transaction.
 */
package se.belleto.calritix.feature.transactiondetails

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.transactions.Transaction

/** The arguments of the transaction details: the [transaction] shown (null when the opener sent none). */
data class TransactionDetailsFragmentArgs(
    val transaction: Transaction? = null,
) : NavArgs {

    /**
     * bundleOf stores the Transaction as a Parcelable, and stores a null value when there is none.
     */
    fun toBundle(): Bundle = bundleOf("transaction" to transaction)

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): TransactionDetailsFragmentArgs {
            // Needed so getParcelable can find the Transaction class while unparcelling.
            bundle.classLoader = TransactionDetailsFragmentArgs::class.java.classLoader
            // The single-argument getParcelable is deprecated, hence the suppression above; an
            // absent key returns null.
            return TransactionDetailsFragmentArgs(bundle.getParcelable("transaction"))
        }
    }
}
