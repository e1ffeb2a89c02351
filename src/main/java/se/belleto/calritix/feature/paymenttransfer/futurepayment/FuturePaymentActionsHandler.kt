/*
 * Reacts to the edit and delete toolbar items of a future transaction, and to the result of a
 * launched activity. Each menu branch casts the held fragment to FuturePaymentDetailsFragment,
 * reads the view model's transaction and walks an ordered list of checks. The first check that
 * matches shows an error or a confirmation dialog, and only an edit that passes every check
 * reaches the view model's validation. The activity result path casts the same fragment to
 * FuturePaymentListFragment instead, so the handler must be built with the fragment type of the
 * path it serves, or the cast throws ClassCastException.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class FuturePaymentActionsHandler(
  private val fragment: Fragment
) : Toolbar.OnMenuItemClickListener, ActivityResultCallback<ActivityResult> {

  /**
   * Returns true for the edit and delete items, even when a dialog blocks the action, and false
   * for any other item so that it is left unhandled.
   */
  override fun onMenuItemClick(item: MenuItem): Boolean = when {

    item.itemId == R.id.payment_edit -> {
      (fragment as FuturePaymentDetailsFragment).run {
        val transaction = viewModel.transaction
        when {
          // The checks run top to bottom and the first match wins, so a non-modifiable transaction
          // gets the joint message whatever else is true of it.
          transaction.isModifiable().not() -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_edit_active_type_alert_title),
              message = getString(R.string.ptr_non_edit_delete_joint_alert_message)
            )
          }
          // This must stay above the plain fund check: a recurring fund also satisfies isFund and
          // would otherwise get the non-recurring fund message.
          transaction.isFund() && (viewModel.isRecurring()) -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_edit_recurring_fund_type_alert_title),
              message = getString(R.string.ptr_non_edit_recurring_fund_type_alert_message)
            )
          }
          transaction.isFund() -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_edit_fund_type_alert_title),
              message = getString(R.string.ptr_non_edit_fund_type_alert_message)
            )
          }
          // When editing is not allowed and the transaction carries a third-party initiated id,
          // the alert text comes from the view model rather than from resources. Transfer ids are
          // checked before payment ids.
          !viewModel.canEdit() && !transaction.transfer?.thirdPartyInitiatedTransaction?.id.isNullOrEmpty() -> {
            showErrorDialog(
              title = viewModel.transferInitiatedTransaction?.alertTitle ?: "",
              message = viewModel.transferInitiatedTransaction?.alertMessage ?: ""
            )
          }
          !viewModel.canEdit() && !transaction.payment?.thirdPartyInitiatedTransaction?.id.isNullOrEmpty() -> {
            showErrorDialog(
              title = viewModel.paymentInitiatedTransaction?.alertTitle ?: "",
              message = viewModel.paymentInitiatedTransaction?.alertMessage ?: ""
            )
          }
          // This is the remaining non-editable case with no third-party id, and it uses the
          // generic active-type message.
          !viewModel.canEdit() -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_edit_active_type_alert_title),
              message = getString(R.string.ptr_non_edit_delete_active_type_alert_message)
            )
          }
          else -> {
            // Reached only when every guard above passes; the validation callback is built around
            // the details fragment.
            viewModel.validateTransaction(ValidateTransactionForEdit(this))
          }
        }
      }
      true
    }

    item.itemId == R.id.payment_delete -> {
      (fragment as FuturePaymentDetailsFragment).run {
        val transaction = viewModel.transaction

        when {
          transaction.isModifiable().not() -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_delete_active_type_alert_title),
              message = getString(R.string.ptr_non_edit_delete_joint_alert_message)
            )
          }

          // A missing or empty delete link means the transaction cannot be deleted, so this error
          // comes before any confirmation.
          transaction.links?.delete?.href.isNullOrEmpty() -> {
            showErrorDialog(
              title = getString(R.string.ptr_non_delete_active_type_alert_title),
              message = getString(R.string.ptr_non_edit_delete_active_type_alert_message)
            )
          }

          transaction.isFund() && (viewModel.isRecurring()) -> {
            showConfirmDialog(
              titleId = R.string.ptr_delete_recurring_fund_alert_title,
              messageId = R.string.ptr_delete_recurring_fund_alert_message,
              buttonLabelId = R.string.ptr_delete_recurring_fund_transaction_positive_button
            )
          }

          // Only recurring non-fund transactions get here, because recurring funds were caught by
          // the branch above.
          viewModel.isRecurring() -> {
            showConfirmDialog(
              titleId = R.string.ptr_delete_transaction_alert_title_recurring_transfer,
              messageId = R.string.ptr_delete_transaction_alert_message_recurring_transfer,
              buttonLabelId = R.string.ptr_delete_transaction_positive_button
            )
          }

          else -> {
            // Only the exact type string PAYMENT picks the payment texts; any other type,
            // including null, gets the transfer texts.
            val isPayment = transaction.type == "PAYMENT"
            showConfirmDialog(
              titleId = if (isPayment) R.string.ptr_delete_payment_alert_title
              else R.string.ptr_delete_transfer_alert_title,
              messageId = if (isPayment) R.string.ptr_delete_payment_alert_message
              else R.string.ptr_delete_transfer_alert_message,
              buttonLabelId = R.string.ptr_delete_transaction_positive_button
            )
          }
        }
      }
      true
    }

    else -> {
      false
    }
  }

  override fun onActivityResult(result: ActivityResult) {
    val feedbackFragment = fragment as FuturePaymentListFragment

    // Only RESULT_OK shows the thank-you dialog; a cancelled or other result shows nothing.
    if (result.resultCode == Activity.RESULT_OK) {
      OakConfirmationDialog.newInstanceWithDefaults(
        title = OakText(
          text = feedbackFragment.getString(
            R.string.generic_thank_you_exclamation
          )
        ),
        subtitle = OakText(
          text = feedbackFragment.getString(
            R.string.feedback_confirmation_description
          )
        ),
        contentTitle = OakText(""),
        content = OakText(""),
        buttonText = OakText(
          text = feedbackFragment.getString(
            R.string.generic_done
          )
        )
      ).show(feedbackFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    }
  }
}
