/*
 * Builds the NavDirections the transaction overview navigates with. Each companion function
 * returns either an ActionOnlyNavDirections, which carries only an action id and an empty argument
 * bundle, or one of the two data classes, which also put their argument into a new Bundle under
 * the key the destination reads. The private constructor leaves the companion as the only way in.
 */
package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType

/** Navigation directions from the transaction overview. */
class TransactionOverviewFragmentDirections private constructor() {

  /** To the recurring transfer's periodicity choice. */
  data class ActionTransactionOverviewFragmentToPaymentTransferRecurringTransactionBottomSheet(
    val paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_transactionOverviewFragment_to_paymentTransferRecurringTransactionBottomSheet

    /**
     * Built anew on each read; a null argument is stored as a null entry under the key.
     */
    override val arguments: Bundle
      get() = Bundle().apply { putParcelable("paymentTransferBottomSheetArgs", paymentTransferBottomSheetArgs) }
  }

  /** To a dialog that leaves the app for [appApiDialogExtra]'s link, through [actionId]. */
  data class ToAppApiDialog(override val actionId: Int, val appApiDialogExtra: AppApiDialogExtra) : NavDirections {
    /**
     * Both external-link actions put the extra under the same key, so the dialog reads it alike
     * whichever action opened it.
     */
    override val arguments: Bundle
      get() = Bundle().apply { putParcelable("appApiDialogExtra", appApiDialogExtra) }
  }

  companion object {
    /**
     * Carries only the action id; the account picker gets no arguments from here.
     */
    fun actionTransactionOverviewFragmentToSelectFromAccount(): NavDirections =
      ActionOnlyNavDirections(R.id.action_transactionOverviewFragment_to_selectFromAccount)

    fun actionTransactionOverviewFragmentToSelectRecipient(): NavDirections =
      ActionOnlyNavDirections(R.id.action_transactionOverviewFragment_to_selectRecipient)

    fun actionTransactionOverviewFragmentToPaymentTransferRecurringTransactionBottomSheet(
      paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?
    ): NavDirections = ActionTransactionOverviewFragmentToPaymentTransferRecurringTransactionBottomSheet(paymentTransferBottomSheetArgs)

    fun actionTransactionOverviewFragmentToPaymentTransferPaydateDialog(): NavDirections =
      ActionOnlyNavDirections(R.id.action_transactionOverviewFragment_to_paymentTransferPaydateDialog)

    fun actionTransactionOverviewFragmentToDialogExternalAppNavigation(appApiDialogExtra: AppApiDialogExtra): NavDirections =
      ToAppApiDialog(R.id.action_transactionOverviewFragment_to_dialogExternalAppNavigation, appApiDialogExtra)

    /**
     * Same extra as above, but through the action id defined for the transfer overview.
     */
    fun actionTransactionTransferOverviewFragmentToDialogExternalNavigation(appApiDialogExtra: AppApiDialogExtra): NavDirections =
      ToAppApiDialog(R.id.action_transactionTransferOverviewFragment_to_dialogExternalNavigation, appApiDialogExtra)
  }
}
