/*
 * Builds the NavDirections the payment form navigates with. Most are action-only and carry no
 * arguments. The recurring bottom sheet and the confirmation each put a single argument into their
 * Bundle, under the key their destination reads.
 */
package se.belleto.calritix.feature.paymenttransfer.form

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType

/** Navigation directions from the payment form. */
class PaymentTransferFormFragmentDirections private constructor() {

  /** To the recurring transfer's periodicity choice. */
  data class PaymentFormToPaymentRecurringBottomSheet(
    val paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.paymentFormToPaymentRecurringBottomSheet

    /**
     * This is a getter, so each read builds a fresh Bundle; a null bottom-sheet type is stored as
     * null under its key.
     */
    override val arguments: Bundle
      get() = Bundle().apply { putParcelable("paymentTransferBottomSheetArgs", paymentTransferBottomSheetArgs) }
  }

  companion object {
    fun paymentFormToAccounts(): NavDirections = ActionOnlyNavDirections(R.id.paymentFormToAccounts)

    fun paymentFormToRecipients(): NavDirections = ActionOnlyNavDirections(R.id.paymentFormToRecipients)

    fun paymentFormToPaymentSubview(): NavDirections = ActionOnlyNavDirections(R.id.paymentFormToPaymentSubview)

    fun paymentFormToPaymentScanner(): NavDirections = ActionOnlyNavDirections(R.id.paymentFormToPaymentScanner)

    fun paymentFormToPaymentRecurringBottomSheet(paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?): NavDirections =
      PaymentFormToPaymentRecurringBottomSheet(paymentTransferBottomSheetArgs)

    /** To the confirmation of the payment or transfer [paymentId] the bank registered. */
    fun paymentFormToConfirmation(paymentId: String): NavDirections = object : NavDirections {
      // Unlike the getter above, these values are computed once when the object is made, so every
      // read returns the same Bundle.
      override val actionId: Int = R.id.paymentFormToConfirmation
      override val arguments: Bundle = Bundle().apply { putString("paymentId", paymentId) }
    }
  }
}
