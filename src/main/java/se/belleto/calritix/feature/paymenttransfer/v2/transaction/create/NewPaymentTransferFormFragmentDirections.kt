/*
 * Describes three navigation actions out of the new payment/transfer form, each a NavDirections
 * value that pairs a fixed action id with an argument Bundle built anew on every read of
 * arguments. The two account-list actions carry the same pair of optional accounts under the keys
 * fromAccount and recipientAccount, while the bottom-sheet action carries one optional sheet type.
 * Each Bundle entry is written by checking at runtime whether the argument's class is Parcelable
 * or Serializable, so the keys must match what the receiving destination reads.
 */
package se.belleto.calritix.feature.paymenttransfer.v2.transaction.create

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType

class NewPaymentTransferFormFragmentDirections {
    /**
     * Both accounts may be null, and a null is still put under its key, since casting null to a
     * nullable type succeeds.
     */
    data class ToFromAccountList(
        val fromAccount: RecipientAccount?,
        val recipientAccount: RecipientAccount?,
    ) : NavDirections {

        override val actionId: Int = R.id.to_from_account_list

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() = Bundle().apply {
                // Parcelable is tested first, so a type that is both is stored as Parcelable; if
                // RecipientAccount is neither, the key is left out of the Bundle with no error.
                if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putParcelable("fromAccount", this@ToFromAccountList.fromAccount as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putSerializable("fromAccount", this@ToFromAccountList.fromAccount as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putParcelable("recipientAccount", this@ToFromAccountList.recipientAccount as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putSerializable("recipientAccount", this@ToFromAccountList.recipientAccount as Serializable?)
                }
            }
    }

    /**
     * Builds the same arguments under the same keys as ToFromAccountList and differs only in the
     * action id, so both Bundles are built alike.
     */
    data class ToRecipientAccountList(
        val fromAccount: RecipientAccount?,
        val recipientAccount: RecipientAccount?,
    ) : NavDirections {

        override val actionId: Int = R.id.to_recipient_account_list

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putParcelable("fromAccount", this@ToRecipientAccountList.fromAccount as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putSerializable("fromAccount", this@ToRecipientAccountList.fromAccount as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putParcelable("recipientAccount", this@ToRecipientAccountList.recipientAccount as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
                    putSerializable("recipientAccount", this@ToRecipientAccountList.recipientAccount as Serializable?)
                }
            }
    }

    data class ToTransferRecurringBottomSheet(
        val paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?,
    ) : NavDirections {

        override val actionId: Int = R.id.toTransferRecurringBottomSheet

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(PaymentTransferBottomSheetType::class.java)) {
                    putParcelable("paymentTransferBottomSheetArgs", this@ToTransferRecurringBottomSheet.paymentTransferBottomSheetArgs as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PaymentTransferBottomSheetType::class.java)) {
                    putSerializable("paymentTransferBottomSheetArgs", this@ToTransferRecurringBottomSheet.paymentTransferBottomSheetArgs as Serializable?)
                } else {
                    // Unlike the account actions, an argument type that fits neither branch makes
                    // reading arguments throw instead of leaving the key out.
                    throw UnsupportedOperationException(PaymentTransferBottomSheetType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    companion object
}
