/*
 * Turns a rating given in an OakConfirmationDialog into a launch of the customer feedback screen,
 * using a result launcher that the caller owns.
 */
package se.belleto.calritix.feature.openaccount

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class CompletionDialogFeedbackListener(
    private val reviewFragment: CreateAccountReviewFragment,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    private val sourceTag: String
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(feedback: Int, dialog: OakConfirmationDialog) {
        // The widget header string is passed to the feedback screen as its tag. The dialog
        // argument is not used.
        val tag = reviewFragment.getString(R.string.new_account_customer_feedback_widget_header_text)

        // requireActivity throws IllegalStateException if the review fragment is no longer
        // attached when feedback arrives. The fixed screen identifier, sourceTag and the feedback
        // value go to the feedback screen unchanged.
        resultLauncher.launch(
            CustomerFeedbackNavigation.createIntent(
                reviewFragment.requireActivity(),
                "SAVINGS_AND_INVESTMENTS_SAVINGS_OVERVIEW",
                sourceTag,
                feedback,
                tag,
                false
            )
        )
    }
}
