/*
 * Handles results that come back to the health and life insurance details screen. Index 0 handles
 * an edit flow, and any other index handles a feedback screen. After a successful edit it marks
 * the ongoing case as handled, refreshes the overview, flags the insurance as updated and shows a
 * confirmation dialog with a feedback prompt. A cancelled edit cancels the e-signing case. The
 * dialog is shown under a tag that the feedback branch later looks up to confirm or clear the
 * rating.
 */
package se.belleto.calritix.feature.insurance.activity.details

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.Action
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.cards.blockandreplace.ListItemUtils

class InsuranceEditResultCallback(
    private val fragment: InsuranceHealthLifeDetailsFragment,
    private val index: Int
) : ActivityResultCallback<ActivityResult> {
    
    override fun onActivityResult(result: ActivityResult) {
        when (index) {
            0 -> {
                // -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED values. Any other
                // result code is ignored.
                if (result.resultCode == -1) {
                    fragment.getDetailViewModel().onAction(
                        Action.MarkOngoingCaseAsHandled
                    )

                    fragment.overviewViewModel.value.refresh()
                    fragment.editViewModel.value.insuranceUpdated.o(true)
                    // The message is assigned from a when, so the match over ProductType must be
                    // exhaustive. Adding a product type will not compile until it is given a
                    // message here.
                    val message = when (fragment.args.value.insuranceData.type) {
                        ProductType.ARBETSLOSHETSFORSAKRING -> R.string.healthlife_insurance_edit_unemployment_insurance_updated
                        ProductType.LIVFORSAKRING -> R.string.healthlife_insurance_edit_life_insurance_updated
                        ProductType.SJUKFORSAKRING_KORT, ProductType.SJUKVARDSFORSAKRING, ProductType.SJUKFORSAKRING_LANG, ProductType.SJUKKAPITALFORSAKRING -> R.string.healthlife_insurance_edit_generic_insurance_updated
                    }
                    OakConfirmationDialog.newInstanceWithText(
                        OakText(R.string.generic_done_exclamation),
                        OakText(message),
                        OakText(),
                        OakText(),
                        OakText(R.string.generic_done),
                        FeedbackConfig(
                            0,
                            OakText(R.string.healthlife_insurance_edit_unemployment_insurance_updated_question),
                            OakText(R.string.generic_feedback_thanks)
                        )
                    ).apply {
                        // Because the dialog is not cancellable, tapping outside it or pressing
                        // back does not dismiss it.
                        setCancelable(false)
                        confirmListener = InsuranceHealthLifeDetailsDialogListener(fragment)
                        feedbackListener = EditUnemploymentFeedbackListener(fragment)
                        show(fragment.getParentFragmentManager(), "OAK_CONFIRMATION_DIALOG")
                    }
                } else if (result.resultCode == 0) {
                    fragment.getDetailViewModel().onAction(
                        Action.CancelOngoingEsigningCase(null, null)
                    )
                }
            }
            else -> {
                // Looks up the dialog shown by the edit branch. It may already be gone, which is
                // why the cast is a safe cast.
                val dialog = fragment.getParentFragmentManager()
                    .findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                if (result.resultCode == -1) {
                    if (dialog != null) {
                        ListItemUtils.showFeedbackSent(R.string.generic_feedback_thanks, dialog)
                    }
                } else {
                    // Any result other than RESULT_OK clears the rating from the dialog, if the
                    // dialog still exists.
                    dialog?.clearFeedback()
                }
            }
        }
    }
}
