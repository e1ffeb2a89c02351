/*
 * Drives the terms screen: handleAction dispatches to fetching the terms or opening an enrollment,
 * state goes out as a StateFlow, and navigation goes out as a buffered channel of effects. The
 * terms and the pending enrollment are kept both in fields and in savedStateHandle. This lets a
 * fetch be skipped once the terms are known, and lets SigningDone publish the enrollment after the
 * process is restored. The expected order is fetch, accept, Approve, signing, then SigningDone.
 */
package se.belleto.calritix.feature.biometricenrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.biometricenrollment.api.BiometricEnrollmentService
import se.belleto.calritix.feature.biometricenrollment.api.EnrollmentRequest
import se.belleto.calritix.feature.biometricenrollment.model.BiometricActivationData
import se.belleto.calritix.feature.biometricenrollment.model.BiometricTermsConditionsData
import se.belleto.calritix.feature.biometricenrollment.util.toUiErrors

/**
 * The terms step: fetches the terms, keeps the accept switch, opens an enrollment on approval and
 * hands its signing case to the signing flow. The fetched terms and the pending enrollment are
 * kept in [savedStateHandle] so they outlive the process.
 */
class BiometricEnrollViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val service by lazy { createService(BiometricEnrollmentService::class.java) }

    private val mutableState = MutableStateFlow(BiometricEnrollTermsState())
    val state: StateFlow<BiometricEnrollTermsState> = mutableState

    private val effectChannel = Channel<BiometricEnrollTermsEffect>(Channel.BUFFERED)
    val effect: Flow<BiometricEnrollTermsEffect> = effectChannel.receiveAsFlow()

    /**
     * Restored from savedStateHandle. With nothing saved, both ids are null, meaning no enrollment
     * is pending.
     */
    var activationData: BiometricActivationData =
        savedStateHandle["savedActivationData"] ?: BiometricActivationData(null)

    /**
     * Restored the same way; a null termsId means the terms have not been fetched yet.
     */
    var termsConditionsData: BiometricTermsConditionsData =
        savedStateHandle["savedTermsAndConditionsData"] ?: BiometricTermsConditionsData(null)

    fun updateState(change: (BiometricEnrollTermsState) -> BiometricEnrollTermsState) = mutableState.update(change)

    fun handleAction(action: BiometricEnrollTermsAction) {
        when (action) {
            BiometricEnrollTermsAction.FetchConditionsApi -> fetchTerms()
            BiometricEnrollTermsAction.Approve -> approve()
            // Publishes the pending enrollment to state only when a signing case exists; with
            // nothing pending, this does nothing.
            BiometricEnrollTermsAction.SigningDone -> activationData.signingCaseId?.let {
                updateState { it.copy(activationData = activationData) }
            }
            BiometricEnrollTermsAction.NavigateToBack -> effectChannel.trySend(BiometricEnrollTermsEffect.NavigateBack)
            BiometricEnrollTermsAction.ResetError -> updateState { it.copy(error = null) }
        }
    }

    /** The accept switch was tapped: it turns over, and the "not accepted" message goes. */
    fun onChipLinkClicked() = updateState { it.copy(isTermsAccepted = !it.isTermsAccepted, termsConditions = false) }

    /** The terms document was asked for: its address, once the terms are fetched. */
    fun onBiometricEnrollTermsClicked(): String? = termsConditionsData.pdfUrl

    private fun fetchTerms() {
        // Terms already fetched, even before a process restore, are not fetched again. A failed
        // fetch leaves termsId null, so a later retry goes through.
        if (termsConditionsData.termsId != null) return
        updateState { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.fetchTerms()) {
                is RepoResult.Success -> {
                    termsConditionsData = BiometricTermsConditionsData(result.data.termsId, result.data.pdfUrl)
                    savedStateHandle["savedTermsAndConditionsData"] = termsConditionsData
                    updateState { it.copy(isLoading = false) }
                }
                is RepoResult.Error -> updateState { it.copy(isLoading = false, error = toUiErrors(result)) }
            }
        }
    }

    private fun approve() {
        val termsId = termsConditionsData.termsId
        // Without acceptance, termsConditions turns true to show the message. If the switch is
        // accepted but termsId is still null, termsConditions is set false and nothing is sent.
        if (!state.value.isTermsAccepted || termsId == null) {
            updateState { it.copy(termsConditions = !it.isTermsAccepted) }
            return
        }
        updateState { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.enroll(EnrollmentRequest(termsId))) {
                is RepoResult.Success -> {
                    // signingId becomes signingCaseId and is saved before navigating, so the
                    // activation data survives the signing flow even if the process is recreated.
                    activationData = BiometricActivationData(result.data.signingId, result.data.enrollmentId)
                    savedStateHandle["savedActivationData"] = activationData
                    updateState { it.copy(isLoading = false) }
                    // send on the BUFFERED channel suspends only while the buffer is full, so the
                    // effect waits for a collector instead of being dropped.
                    effectChannel.send(BiometricEnrollTermsEffect.NavigateToSigningActivity(result.data.signingId))
                }
                is RepoResult.Error -> updateState { it.copy(isLoading = false, error = toUiErrors(result)) }
            }
        }
    }
}
