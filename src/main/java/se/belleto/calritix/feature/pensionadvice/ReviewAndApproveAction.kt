/*
 * Handles two kinds of taps on the review-and-approve screen as a no-argument callable, using the
 * fragment and its view model as shared state. Kind 0 logs a link click and opens the cut-off
 * times page in the browser. Any other kind submits an answer marking the advice as executed. It
 * then shows a confirmation dialog that cannot be cancelled, with feedback and confirm listeners
 * bound to the same fragment.
 */
package se.belleto.calritix.feature.pensionadvice

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.advisorycommon.model.putBoolean
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements () -> Unit so an instance can be passed where a plain click callback is expected;
 * only kind 0 is special, and every other value takes the submit branch.
 */
class ReviewAndApproveAction(
    private val fragment: ReviewAndApproveFragment,
    private val kind: Int,
) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> {
                Analytics.trackLinkClick(fragment, "cut-off times for funds in insurances")
                fragment.openLinkInBrowser(fragment.getString(R.string.review_and_approve_cut_off_times_url))
            }
            else -> {
                val answers = HashMap<String, String>().apply {
                    putBoolean("adviceExecuted", true)
                }

                fragment.viewModel.submitAnswers(answers)

                // The comparison with true treats a null flag as disabled, in which case the
                // dialog gets no feedback configuration.
                val feedbackConfig = if (fragment.viewModel.isFeedbackEnabled == true) {
                    FeedbackConfig(
                        0,
                        OakText(R.string.pension_advice_feedback_widget_question),
                        OakText(R.string.generic_feedback_thanks))
                } else {
                    null
                }

                OakConfirmationDialog.newInstanceWithText(
                    title = OakText(R.string.generic_done_exclamation),
                    subtitle = OakText(fragment.getString(R.string.pension_advice_confirmation_text)),
                    contentTitle = OakText(""),
                    content = OakText(fragment.getString(R.string.pension_advice_confirmation_bank_days)),
                    buttonText = OakText(R.string.generic_done),
                    feedbackConfiguration = feedbackConfig,)
                    .apply {
                        feedbackListener = ConfirmDialogFeedbackListener(fragment)
                        confirmListener = ConfirmDialogConfirmListener(fragment)
                        // Back presses and outside taps do not dismiss the dialog, so the user
                        // leaves it through its button.
                        this.isCancelable = false
                        show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
            }
        }
    }
}
