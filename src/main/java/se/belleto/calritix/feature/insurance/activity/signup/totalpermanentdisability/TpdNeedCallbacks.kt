/*
 * Handles results and dialog events for the total permanent disability need step, on behalf of an
 * InsuranceSignUpTpdNeedFragment. Callback type 0 processes the e-signing result. On success it
 * marks the overview for reload and shows a LifeInsuranceConfirmationDialog that reports confirm,
 * link and feedback events back to this same instance. On cancel it tells the view model to cancel
 * the ongoing case. Any other type handles the customer feedback result: it finds that dialog
 * again by its tag and then either shows thanks or resets its feedback.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.feature.insurance.activity.signup.life.InsuranceSignUpLifeApproveFragmentDirections
import se.belleto.calritix.feature.insurance.activity.signup.life.LifeInsuranceConfirmationDialog
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedAction
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText

class TpdNeedCallbacks(
    val fragment: InsuranceSignUpTpdNeedFragment,
    val callbackType: Int,
) : ActivityResultCallback<ActivityResult>,
    LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener,
    LifeInsuranceConfirmationDialog.LifeConfirmationLinkDialogListener,
    LifeInsuranceConfirmationDialog.LifeConfirmationDialogFeedbackListener {
    override fun onActivityResult(result: ActivityResult) {
        // 0: e-signing result, otherwise: customer feedback result
        when (callbackType) {
            0 -> {
                // Result codes other than RESULT_OK and RESULT_CANCELED are ignored.
                if (result.resultCode == Activity.RESULT_OK) {
                    // Both reload signals are set before the dialog appears, so they are already
                    // set by the time any of its listeners can navigate back.
                    fragment.overviewViewModel.setShouldReload()
                    fragment.overviewViewModel.reloadData = true

                    // All texts and the feedback label are resolved from resources through the
                    // fragment before the dialog is created.
                    val bottomSheet =
                        LifeInsuranceConfirmationDialog
                            .newInstance(
                                title = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_title),
                                subTitle = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_subtitle),
                                description = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content_title),
                                content = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content),
                                closingDescription = fragment.getString(R.string.generic_close),
                                linkDescription = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_link),
                                feedbackConfig =
                                    FeedbackConfig(
                                        0,
                                        feedbackTitle =
                                            OakText(R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
                                        thanksMessage = OakText(R.string.generic_feedback_thanks),
                                    ),
                            )

                    // The dialog is shown through the parent fragment manager, where the feedback
                    // branch finds it again by its tag.
                    bottomSheet.isCancelable = false

                    // The listeners are set before the show; feedbackListener only after it.
                    bottomSheet.confirmationListener = this
                    bottomSheet.linkListener = this
                    bottomSheet.show(fragment.parentFragmentManager, "LIFE_INSURANCE_CONFIRMATION_DIALOG")
                    bottomSheet.feedbackListener = this
                } else if (result.resultCode == Activity.RESULT_CANCELED) {
                    fragment.tpdViewModel.handle(SignUpHealthLifeNeedAction.CancelOngoingEsingningCase)
                }
            }
            else -> {
                val dialog =
                    fragment.parentFragmentManager.findFragmentByTag("LIFE_INSURANCE_CONFIRMATION_DIALOG")
                        as? LifeInsuranceConfirmationDialog
                if (result.resultCode == Activity.RESULT_OK) {
                    if (dialog != null) {
                        // The life-insurance dialog shown above; when it is gone, the step just
                        // ends.
                        ListItemUtils.showFeedbackThanks(R.string.generic_feedback_thanks, dialog)
                    }
                } else {
                    // Every result code other than RESULT_OK resets the dialog's feedback; the
                    // safe call skips this when no dialog matched.
                    dialog?.resetFeedback()
                }
            }
        }
    }

    /**
     * Called through the dialog's confirmation listener. It pops back to the insurance overview
     * and keeps it, because inclusive is false, and pops nothing if the overview is not on the
     * back stack.
     */
    override fun onConfirm() {
        NavHostFragment
            .findNavController(fragment)
            .popBackStack(
                R.id.insurance_overview_fragment,
                false,
            )
    }

    /**
     * Called through the dialog's link listener. The target comes from the life-insurance approve
     * fragment's navigation directions and is reached through safeNavigate.
     */
    override fun onLinkClicked() {
        fragment.safeNavigate(InsuranceSignUpLifeApproveFragmentDirections.toHandleApplication())
    }

    /**
     * Called through the dialog's feedback listener; the dialog argument is not used. The rating
     * goes to the customer feedback screen with a fixed source, topic and comment label.
     */
    override fun onFeedback(
        rating: Int,
        dialog: LifeInsuranceConfirmationDialog,
    ) {
        fragment.secondStartLauncher.launch(
            CustomerFeedbackNavigation.customerFeedbackIntentFeedback(
                context = fragment.requireActivity(),
                source = "INSURANCE_TRYGGA",
                topic = "CES_SAT_SignupTPD",
                rating = rating,
                commentLabel = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
                false,
            ),
        )
    }
}
