/*
 * Runs one of three callbacks for the Swish agreement screen, chosen by the constructor index.
 * Index 0 treats the value as a sign status and shows success feedback that names the mobile
 * number. Index 1 treats it as a view state and scrolls to the top when errors are present. Any
 * other index treats it as a Boolean that enables signing.
 */
package se.belleto.calritix.feature.swish.onboarding

import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardAgreementUiState
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishSignAgreementStatus

class SwishOnboardAgreementHandler(
    private val fragment: SwishOnboardAgreementFragment,
    private val index: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(p: Any?) {
        when (index) {
            0 -> {
                // Get the mobile number saved
                val status = p as SwishSignAgreementStatus
                val swishViewModel = fragment.swishViewModel
                // The view model's number is used first, then the number kept in saved state, then
                // an empty string.
                val mobileNumber = swishViewModel.mobileNumber.ifEmpty {
                    swishViewModel.savedStateHelper.get<String>("SavedMobileNumber") ?: ""
                }

                val message = fragment.getString(
                    se.sparbankerna.calritix.R.string.ptr_swish_agreement_success_confirmation,
                    mobileNumber,
                )
                fragment.showFeedback(
                    fragment = fragment,
                    isSuccess = true,
                    message = message,
                    buttonCaptionRes = se.sparbankerna.calritix.R.string.ptr_swish_add_new_agreement_feedback,
                )


            }
            1 -> {
                // Each branch casts without a check, so a value of the wrong type for this index
                // throws ClassCastException.
                val state = p as ManagedViewState
                if (state is ManagedViewState.Error) {
                    // If there are errors, scroll to the top of the screen to
                    // show them.
                    if (state.errors.isNotEmpty()) {
                        // With a null binding, such as after the view is gone, nothing scrolls.
                        fragment.binding?.recyclerView?.scrollToPosition(0)
                    }
                }
            }
            else -> {
                val enabled = p as Boolean
                // The flag is stored on the shared view model and also published in a new UI
                // state, so readers of either see the same value.
                fragment.sharedViewModel.signEnabled = enabled
                fragment.sharedViewModel.uiState.value =
                    SwishOnboardAgreementUiState(enabled, 1)
            }
        }
    }
}
