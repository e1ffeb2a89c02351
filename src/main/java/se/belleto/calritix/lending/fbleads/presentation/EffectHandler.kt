/*
 * Turns one-shot effects from the form's view model into UI actions: leaving the screen, steering
 * focus to the first visible error, showing a thank-you dialog that asks for feedback, or offering
 * an external link. As an extension on FBLeadsFormFragment, it uses the fragment's binding,
 * viewModel, launcher and focusSpecificError directly. Results go back to the view model as
 * intents. The dialog's feedback listener sends FeedbackGiven, and the launcher's callback sends
 * ExternalLinkReturned when the user comes back from the opened link.
 */
package se.belleto.calritix.lending.fbleads.presentation

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.util.extensions.navControllerOrNull
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.hasError

@Suppress("LongMethod")
internal fun FBLeadsFormFragment.handleEffect(effect: FBLeadsFormEffect) {
    when (effect) {
        is FBLeadsFormEffect.CloseScreen -> {
            navControllerOrNull()?.popBackStack()
        }
        is FBLeadsFormEffect.FocusFirstError -> {
            // Effects can arrive after the view is gone. With a null binding there is nothing to
            // focus, so the effect is dropped.
            val inputBinding = binding ?: return

            // Takes focus off the send button before any error target is focused.
            inputBinding.buttonSend.clearFocus()
            // True when any of the six text layouts shows an error, as set by renderFormState.
            val anyFieldHasError = (
                inputBinding.postcodeInputLayout.hasError() ||
                    inputBinding.addressInputLayout.hasError() ||
                    inputBinding.cityInputLayout.hasError() ||
                    inputBinding.nameInputLayout.hasError() ||
                    inputBinding.phoneInputLayout.hasError() ||
                    inputBinding.emailInputLayout.hasError()
                )

            // The branch order sets the priority. The help-topic error comes first, then text
            // field errors, then the office error, then the approval checkbox. For example, with a
            // missing phone and an unchecked approval box, only the phone error is scrolled to.
            when {
                inputBinding.helpErrorView.isVisible -> {
                    val helpErrorMessage = inputBinding.helpErrorView
                    // Scrolls to the radio group and announces the help error to accessibility
                    // services.
                    focusSpecificError(
                        helpErrorMessage,
                        inputBinding.helpTopicRadioGroup
                    )
                }
                anyFieldHasError -> {
                    scrollToFirstError(this, binding?.scrollView)
                }
                // The office error is anchored to the postcode field, whose value decides whether
                // the office section is shown.
                inputBinding.fbOfficeErrorView.isVisible -> {
                    val fbOfficeErrorMessage = inputBinding.fbOfficeErrorView
                    focusSpecificError(
                        fbOfficeErrorMessage,
                        inputBinding.postcodeInputLayout
                    )
                }
                inputBinding.approvalErrorView.isVisible -> {
                    val approvalErrorMessage = inputBinding.approvalErrorView
                    focusSpecificError(
                        approvalErrorMessage,
                        inputBinding.checkboxApproval
                    )
                }
                else -> {
                    // If no error is visible, the code falls back to the generic scroll helper.
                    scrollToFirstError(this, binding?.scrollView)
                }
            }
        }
        is FBLeadsFormEffect.ShowConfirmationDialog -> {
            // This screen is popped first, then the dialog is shown through parentFragmentManager
            // rather than this fragment's child manager.
            val navController = navControllerOrNull()
            navController?.popBackStack()

            OakConfirmationDialog.newInstanceWithDefaults(
                OakText(R.string.generic_thank_you_exclamation),
                OakText(R.string.fb_leads_confirmation_description),
                OakText(),
                OakText(),
                feedbackConfiguration = FeedbackConfig(
                    0,
                    OakText(R.string.loan_ucl_feedback_question),
                    OakText(R.string.generic_feedback_thanks)
                )
            ).apply {
                // The listener's two arguments are ignored, so any feedback given is reported only
                // as FeedbackGiven.
                feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { _, _ -> viewModel.onIntent(FBLeadsFormIntent.FeedbackGiven) }
                // Back presses and outside touches do not dismiss the dialog.
                isCancelable = false
            }.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
        }
        is FBLeadsFormEffect.ShowLinkDialog -> {
            // Without an attached context no dialog can be built, so the effect is dropped.
            val context = context ?: return
            val dialog = AlertDialog.Builder(context, R.style.OakAlertDialogTheme).apply {
                setTitle(R.string.fb_leads_form_redirect_dialog_title)
                setMessage(getString(R.string.fb_leads_form_redirect_dialog_message))
                // The URL is opened through the activity-result launcher, so returning from the
                // viewer sends ExternalLinkReturned to the view model.
                setPositiveButton(R.string.generic_ok) { _, _ ->
                    launcher.launch(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.fb_leads_form_redirect_url))
                        )
                    )
                }
                // Cancel only dismisses the dialog and sends no intent.
                setNegativeButton(R.string.generic_cancel) { _, _ -> }
            }
            dialog.create().show()
        }
    }
}
