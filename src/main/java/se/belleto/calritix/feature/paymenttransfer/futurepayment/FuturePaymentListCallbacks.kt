/*
 * Bundles several unrelated callbacks for the future payment list into one function object, and
 * the constructor's type code chooses what each invoke does. Code 0 shows a feedback widget when
 * its Boolean argument is true, and code 1 builds a list view model from the activity's filter
 * extras. Code 2 launches the feedback screen for a rating, and any other code shows or hides the
 * content container for a view state. The value argument must have the type its branch casts it
 * to, or the cast throws.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentListViewModel
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class FuturePaymentListCallbacks(
  val fragment: FuturePaymentListFragment,
  private val type: Int
) : (Any?) -> Any {
  override fun invoke(value: Any?): Any {
    return when (type) {
      0 -> {
        val canFeedback = value as Boolean
        if (canFeedback) {
          // The widget's click creates a new code 2 callback, so a chosen rating goes straight to
          // the feedback launch below.
          fragment.feedbackSection.update(
            listOf(
              OakFeedbackWidgetItem(
                OakTextConfig(OakText(R.string.payment_transfer_upcoming_feedback_question), null),
                OakFeedbackConfig(),
                onClick = { rating -> FuturePaymentListCallbacks(fragment, 2).invoke(rating) }
              ),
              OakSpaceItem(OakSpacingSize.TRIPLE)
            ),
            true
          )
        }
        Unit
      }
      1 -> {
        val accountNumber = fragment.requireActivity().intent.getStringExtra("extraFilterAccountNumber")
        val clearingNumber = fragment.requireActivity().intent.getStringExtra("extraFilterClearingNumber")
        // Either extra is null when the activity was started without it, and the view model
        // receives that null as is.
        FuturePaymentListViewModel(accountId = accountNumber, clearingNumber = clearingNumber)
      }
      2 -> {
        val rating = value as Int
        fragment.feedbackLauncher.launch(
          CustomerFeedbackNavigation.createIntent(
            ApplicationContext.context!!,
            "PAYMENTS_AND_TRANSFERS_TRANSFERS",
            "CSAT_PTR_future_payments_transfers",
            rating,
            fragment.getString(R.string.payment_transfer_upcoming_feedback_question),
            false
          )
        )
        Unit
      }
      else -> {
        val state = value as ManagedViewState
        // Error and Loading hide the container. For example, Error makes gone true, takeIf keeps
        // it and the result is GONE; any other state makes takeIf return null, and the elvis falls
        // back to VISIBLE.
        val gone = state is ManagedViewState.Error || state is ManagedViewState.Loading
        fragment.binding?.contentContainer?.apply {
          fragment.viewModel
          visibility = gone.takeIf { it }?.run { View.GONE } ?: View.VISIBLE
        }
        Unit
      }
    }
  }
}
