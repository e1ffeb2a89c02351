/*
 * Handles the outcome of the life insurance signing and feedback activities and the buttons of the
 * confirmation dialog shown after signing. One class plays every role, and the constructor's
 * variant steers only onActivityResult: variant 3 treats the result as the signing result, and any
 * other value treats it as a feedback result. After a successful signing it marks the overview
 * view model as completed and shows a confirmation dialog. That dialog's confirm, link and
 * feedback listeners are new instances with variants 1, 0 and 2. The link, confirm and feedback
 * callbacks ignore the variant and act on the shared fragment.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedAction
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeNeedState
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal class LifeNeedDialogListener(
    private val fragment: InsuranceSignUpLifeNeedFragment,
    private val variant: Int,
) : ActivityResultCallback<ActivityResult>,
    LifeInsuranceConfirmationDialog.LifeConfirmationLinkDialogListener,
    LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener,
    LifeInsuranceConfirmationDialog.LifeConfirmationDialogFeedbackListener {

    override fun onActivityResult(result: ActivityResult) {
        when (variant) {

            3 -> {
                // Result codes other than OK and CANCELED match neither branch and change nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.overviewViewModelLazy.value.onSignUpCompleted()
                    fragment.overviewViewModelLazy.value.hasCompletedSignUp = true
                    val dialog = LifeInsuranceConfirmationDialog.newInstance(
                        title = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_title),
                        heading = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_subtitle),
                        contentHeading = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content_title),
                        contentBody = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content),
                        buttonTextNegative = fragment.getString(R.string.generic_close),
                        buttonTextPositive = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_link),
                        feedbackConfig = FeedbackConfig(
                            maxRating = 0,
                            groupLabel = OakText(R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
                            thankYouText = OakText(R.string.generic_feedback_thanks)
                        )
                    )
                    // Not cancelable, so the dialog cannot be dismissed by back press or by a
                    // touch outside it.
                    dialog.isCancelable = false
                    // Variants 0 to 2 matter only if these instances are also used as activity
                    // result callbacks, where each of them takes the feedback branch below.
                    dialog.confirmationListener = LifeNeedDialogListener(fragment, 1)
                    dialog.linkListener = LifeNeedDialogListener(fragment, 0)

                    dialog.show(fragment.parentFragmentManager, "LIFE_INSURANCE_CONFIRMATION_DIALOG")
                    dialog.feedbackListener = LifeNeedDialogListener(fragment, 2)
                } else if (result.resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled signing activity tells the need view model to cancel the ongoing
                    // e-signing case.
                    fragment.needViewModel.onAction(
                        SignUpHealthLifeNeedAction.CancelOngoingEsingningCase
                    )
                }
            }

            else -> {
                // The safe cast gives null when no fragment has this tag or the fragment is
                // another type, and then both branches below do nothing.
                val dialog = fragment.parentFragmentManager
                    .findFragmentByTag("OAK_CONFIRMATION_DIALOG")
                        as? OakConfirmationDialog
                if (result.resultCode == Activity.RESULT_OK) {
                    // A successful feedback result shows the thank-you text in the dialog, and any
                    // other result clears the dialog's feedback.
                    dialog?.run { ListItemUtils.showFeedbackText(R.string.generic_feedback_thanks, this) }
                } else {
                    dialog?.clearFeedback()
                }
            }
        }
    }


    override fun onLinkClicked() {
        // Hard cast: this throws ClassCastException if the need view model's state is not
        // SignUpLifeNeedState when the link is clicked.
        val showInstallation = (
                fragment.needViewModel.uiState.value
                as SignUpLifeNeedState
                ).showInstallationLinks
        val direction = InsuranceSignUpLifeApproveFragmentDirections.ToHandleApplicationFragment(
            showInstallation
        )

        fragment.navigateSafely(direction)
    }

    override fun onConfirm() {
       // Pops back to the insurance overview destination and keeps it on top, because inclusive is
       // false; if that destination is not on the back stack, nothing is popped.
       NavHostFragment.findNavController(fragment)
            .popBackStack(R.id.insurance_overview_fragment, false)
    }

    override fun onFeedback(rating: Int, dialog: LifeInsuranceConfirmationDialog) {
        // The rating chosen in the dialog is passed on as glamRating, and the dialog's feedback
        // label string is reused as the description.
        val intent = CustomerFeedbackNavigation.createIntent(
            context = fragment.requireActivity(),
            dialogType = "INSURANCE_TRYGGA",
            categoryName = "CES_SAT_SignupLife",
            glamRating = rating,
            description = fragment.getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
            noreplyEmail = false
        )
        // Starts the feedback activity through the fragment's secondResultLauncher.
        fragment.secondResultLauncher.launch(intent)
    }
}
