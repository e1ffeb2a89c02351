/*
 * Applies each emitted terms-screen state to the terms fragment's views. It toggles the spinner
 * and the approve button, rebuilds the terms list, navigates to activation once activation data
 * appears and shows the matching error UI. It reaches back into the fragment for its view model,
 * terms section and dialogs, so it only works while that fragment is attached. The binding it was
 * built with can be null, and every view access through it is null-safe.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import android.view.View
import androidx.core.os.bundleOf
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.biometricenrollment.databinding.FragmentBiometricEnrollTermsBinding
import se.belleto.calritix.feature.biometricenrollment.model.BiometricActivationData
import se.belleto.calritix.feature.biometricenrollment.model.BiometricTermsConditionsData
import se.belleto.calritix.feature.biometricenrollment.util.showErrorDialog
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsState
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsUiErrors

internal class BiometricEnrollStateCollector(
    private val binding: FragmentBiometricEnrollTermsBinding?,
    private val fragment: BiometricEnrollTermsFragment
) : FlowCollector<BiometricEnrollTermsState> {

    override suspend fun emit(value: BiometricEnrollTermsState) {
        // Show loading spinner
        binding?.loadingIndicator?.setVisibility(if (value.isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        })

        // Approve is disabled exactly while the state reports loading, and enabled otherwise.
        binding?.approveButton?.approveButton?.setEnabled((value.isLoading).not())

        // The list is rebuilt from the view model's current state value, not from the emitted
        // value.
        fragment.termsSection.buildItems(
            fragment.viewModel.state.value.termsConditions,
            fragment.viewModel.state.value.isTermsAccepted
        )

        value.activationData?.let { activationData ->
            fragment.navigateTo(
                R.id.biometricEnrollActivationFragment,
                bundleOf(
                    "signingcaseId" to activationData.signingCaseId.toString(),
                    "enrollmentId" to activationData.enrollmentId.toString(),
                    "terms" to fragment.viewModel.termsConditionsData.termsId
                )
            )
            // Clear the consumed activation and terms data so navigation is not repeated
            val viewModel = fragment.viewModel
            val savedStateHandle = viewModel.savedStateHandle
            // Clearing runs after navigateTo has already read signingCaseId, enrollmentId and
            // termsId into the bundle. The in-memory state and both saved-state entries are reset,
            // so a restored state does not carry the old activation or terms data.
            viewModel.updateState { it.copy(activationData = null) }
            val clearedActivationData = BiometricActivationData(null)
            savedStateHandle["savedActivationData"] = clearedActivationData
            viewModel.activationData = clearedActivationData
            val clearedTermsConditionsData = BiometricTermsConditionsData(null)
            savedStateHandle["savedTermsAndConditionsData"] = clearedTermsConditionsData
            viewModel.termsConditionsData = clearedTermsConditionsData
        }

        // An error is rendered on every emission that carries one. Any error subtype without a
        // branch here throws NotImplementedError, so a new subtype needs its own branch.
        when (val it = value.error) {
            is BiometricEnrollTermsUiErrors.NetworkError -> {
                fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
            }
            is BiometricEnrollTermsUiErrors.SomethingWentWrong -> {
                fragment.showErrorDialog(
                    fragment.getString(R.string.network_unknown_internal_error),
                    fragment.getString(R.string.error_dialog_title)
                )
            }
            is BiometricEnrollTermsUiErrors.GeneralError -> {
                fragment.binding?.errorBanner?.setVisibility(View.VISIBLE)
                fragment.binding?.errorBanner?.setMessageText(it.message)
            }
            null -> { // no-op
            }
            else -> throw NotImplementedError()
        }
    }
}
