/*
 * Turns a rating given in the confirmation dialog into a start of the customer feedback screen.
 * The screen is started from the given ReviewAndApproveFragment under
 * REQUEST_CODE_THANK_YOU_WIDGET, so its result returns to that fragment.
 */
package se.belleto.calritix.feature.pensionadvice

import androidx.fragment.app.FragmentActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class ConfirmDialogFeedbackListener(val fragment: ReviewAndApproveFragment) :
        OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(rating: Int, dialog: OakConfirmationDialog) {
        with (fragment) {
            val feedbackHeadline = getString(R.string.pension_advice_feedback_widget_question)
            val fragmentActivity: FragmentActivity = requireActivity()
            // The screen is started through the fragment, not its activity, so the result arrives
            // in the fragment's onActivityResult. That method then shows the thank-you text in the
            // dialog.
            startActivityForResult(CustomerFeedbackNavigation.createIntent(fragmentActivity, "PENSION_SOMETHING_ELSE",
                    "CSAT_Pension_Occupational_Pension_Advice", rating, feedbackHeadline, false),
                    ReviewAndApproveFragment.REQUEST_CODE_THANK_YOU_WIDGET)
        }
    }
}
