/*
 * Turns one-shot effects from LoanPendingViewModel into navigation or a modal dialog on
 * LoanPendingFragment, which collects the effect flow in onViewCreated and calls handleEffect for
 * each value. Closing ends the loan application flow. The two navigation effects copy fields of
 * the effect into generated navigation arguments. A deleted application gets a non-cancelable
 * dialog whose feedback and confirm callbacks go back into the fragment.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

internal suspend fun LoanPendingFragment.handleEffect(effect: LoanPendingEffect) {
    // A null offer.isUnion is passed to the details screen as false, and mnStatus is always null
    // here.
    when (effect) {
        is LoanPendingEffect.CloseScreen -> closeLoanApplicationFlow()

        is LoanPendingEffect.NavigateToPendingStateTips -> {
            // Each bullet flag and the accommodation type come straight from the effect.
            navigate(
                LoanPendingFragmentDirections.ToPMFPendingTipsFragment(
                    showREBullet = effect.showREBullet,
                    showTempLoanBullet = effect.showTempLoanBullet,
                    showInsuranceBullet = effect.showInsuranceBullet,
                    showCoAppBullet = effect.showCoAppBullet,
                    showPotentialCoAppBullet = effect.showPotentialCoAppBullet,
                    accommodationType = effect.accommodationType
                )
            )
        }

        is LoanPendingEffect.NavigateToApplicationDetails -> navigate(
            LoanPendingFragmentDirections.ToUCLSubmittedDetailsFragment(
                form = effect.offer.applicationDetail,
                mnStatus = null,
                isUnion = effect.offer.isUnion == true,
                isCoApp = effect.offer.isUserCoApplicant
            )
        )

        is LoanPendingEffect.ShowApplicationDeletedScreen -> {
            // Confirms the deletion, always with feedback; confirming closes the flow.
            val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                OakText(R.string.loan_ucl_delete_confirmation_title),
                OakText(),
                OakText(),
                OakText(R.string.loan_ucl_delete_confirmation_content_main),
                feedbackConfiguration = FeedbackConfig(
                    0,
                    OakText(R.string.loan_ucl_feedback_question),
                    OakText(R.string.generic_feedback_thanks)
                )
            ).apply {
                // Passing true tags the feedback as coming from the revoke path, unlike the
                // pending dialog in handleState, which passes false.
                feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { rating, _ -> this@handleEffect.launchFeedback(rating, true) }
                confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { this@handleEffect.closeLoanApplicationFlow() }
                // With cancel off, confirming is the only way out, so the flow is always closed
                // after deletion.
                isCancelable = false
            }

            // Uses the same tag as the pending dialog shown from handleState.
            dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
        }
    }
}
