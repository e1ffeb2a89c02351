package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Handles one-off effects from the view model; each navigates away, closes the flow or shows a
 * dialog.
 */
internal suspend fun LoanPendingFragment.handleEffect(effect: LoanPendingEffect) {
    when (effect) {
        is LoanPendingEffect.CloseScreen -> closeLoanApplicationFlow()

        is LoanPendingEffect.NavigateToPendingStateTips -> {
            navigate(
                LoanPendingFragmentDirections.ToPMFPendingTipsFragment(
                    showErrandIdCta = effect.showErrandIdCta,
                    errandIdText = effect.errandIdText,
                    globalCaseIdText = effect.globalCaseIdText,
                    mortgageText = effect.mortgageText,
                    disbursementNumber = effect.disbursementNumber,
                    accommodationType = effect.accommodationType
                )
            )
        }

        is LoanPendingEffect.ShowApplicationDeletedScreen -> {
            // Confirms the deletion, always with feedback; the message is passed as OK button
            // text, and confirming closes the flow.
            val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                headerText = OakText(R.string.loan_ucl_delete_confirmation_title),
                contentText = OakText(),
                footerText = OakText(),
                okButtonTextAndVisibility = OakText(R.string.loan_ucl_delete_confirmation_content_main),
                feedbackConfig = FeedbackConfig(
                    0,
                    OakText(R.string.loan_ucl_feedback_question),
                    OakText(R.string.generic_feedback_thanks)
                )
            ).apply {
                // Ratings here report the revoke feedback source.
                feedbackListener = { rating -> this@handleEffect.launchFeedback(rating, true) }
                confirmListener = { this@handleEffect.closeLoanApplicationFlow() }
                isCancelable = false
            }

            dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
        }
    }
}
