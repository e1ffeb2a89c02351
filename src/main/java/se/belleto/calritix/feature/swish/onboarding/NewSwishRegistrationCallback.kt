/*
 * Handles one of four kinds of input for the registration fragment, and the step number fixed at
 * construction picks which kind. Step 0 takes a mobile number check result, step 1 an SMS check
 * response and step 2 a ManagedViewState, and each of these returns Unit. Any other step takes
 * CreationExtras and returns a newly built NewSwishRegistrationViewModel. The argument is cast
 * without a check, so input of the wrong type throws ClassCastException. The steps read and write
 * shared state on the fragment and its view model: showSmsDialog, linkEvent and apiCallInProgress.
 */
package se.belleto.calritix.feature.swish.onboarding

import androidx.core.view.isVisible
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.swish.model.MobileNumberValidationResult
import se.belleto.calritix.feature.swish.model.SmsValidationResponse
import se.belleto.calritix.feature.swish.onboarding.viewmodel.NewSwishRegistrationViewModel
import se.belleto.calritix.ui.utils.OakText

class NewSwishRegistrationCallback(
    private val fragment: NewSwishRegistrationFragment,
    private val step: Int
) : (Any?) -> Any? {

    override fun invoke(it: Any?) = when (step) {
        0 -> {
            it as MobileNumberValidationResult

            if (it.isValid) {
                val mobileNumber = it.mobileNumber
                val viewModel = fragment.viewModel
                // The SMS info dialog is shown only once
                val showSmsDialog = viewModel.showSmsDialog
                // The flag is cleared before the dialog is built, so a later valid result never
                // shows it again, even if this show fails.
                viewModel.showSmsDialog = false
                if (showSmsDialog) {
                    // The mobile number is put into the resource's format placeholder.
                    val message = fragment.getString(R.string.ptr_swish_sms_dialog_message).format(mobileNumber)
                    AlertDialogFragment
                            .newInstance(
                                    title = OakText(R.string.ptr_verification_alert_message_title),
                                    message = OakText(message),
                                    positiveButtonText = OakText(R.string.generic_ok),
                                    requestKey = "DialogSmsVerification"
                            )
                            .apply { isCancelable = false }
                            .show(fragment.parentFragmentManager, "javaClass")
                }
            } else {
                // An invalid number sends the user back to step ONE, but only while the fragment
                // still has a view.
                fragment.binding?.let { binding -> fragment.showStep(binding, SwishOnboardingStep.ONE) }
            }
            Unit
        }

        1 -> {
            // The cast is nullable, so a null response does nothing.
            it as SmsValidationResponse?
            it?.links?.getDefaultLink()?.let { link ->
                fragment.viewModel.linkEvent.value = null
                fragment.navigateTo(NewSwishRegistrationFragmentDirections.ToNewSwishSettingsFragment(link))
            }
            Unit
        }

        2 -> {
            it as ManagedViewState
            // Only Loading shows the indicator; every other state hides it.
            fragment.setLoading(it == ManagedViewState.Loading)
            (it as? ManagedViewState.Error)?.let { errorState ->
                fragment.showErrorMessage(errorState.errorMessage)

                if (errorState.showDialog) {
                    fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                }

                // Only the first error's message is used, and only when it is a String.
                val errorMessage = errorState.errors.firstOrNull()?.message
                if (errorMessage is String) {
                    fragment.binding?.oakErrorBanner?.run {
                        isVisible = true
                        setMessageText(OakText(errorMessage))
                    }
                }
            }
            if (it == ManagedViewState.Success) {
                // Only Success resets the in-progress marker; Error leaves it as it was.
                fragment.apiCallInProgress = APICallInProgress.NONE
            }
            Unit
        }

        else -> {
            // This branch returns the view model instead of Unit, so here the object acts as a
            // view model factory.
            it as CreationExtras
            val link = fragment.mobileNumberVerificationLink
            val handle = it.createSavedStateHandle()
            NewSwishRegistrationViewModel(handle, link)
        }
    }
}
