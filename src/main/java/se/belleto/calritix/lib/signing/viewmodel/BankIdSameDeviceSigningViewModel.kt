/*
 * Polls the status of a BankID order being signed on this device and turns each answer into a
 * state that the signing screen acts on. startPolling runs one loop at a time in viewModelScope.
 * It asks the repository again every two seconds while the state stays UserSigningInBankIdApp, and
 * any other state ends the loop. collectUiState, called by the fragment, maps each state to
 * leaving signing, the double-signing confirmation, the error screen or the network error dialog.
 * Polling starts from init unless the foreground-polling feature flag is on.
 */
package se.belleto.calritix.lib.signing.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.core.os.bundleOf
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.signing.model.BankIdSameDeviceSigningData
import se.belleto.calritix.lib.signing.service.SigningRepository
import se.belleto.calritix.lib.signing.ui.BankIdSameDeviceSigningFragment
import se.belleto.calritix.lib.signing.ui.BankIdSameDeviceSigningFragmentDirections
import se.belleto.calritix.lib.signing.ui.DoubleSigningConfirmationDialogArgs
import se.belleto.calritix.lib.signing.ui.DoubleSigningConfirmationDialogFragment
import se.belleto.calritix.lib.signing.ui.finishSigningActivity
import se.belleto.calritix.lib.signing.ui.showSigningNetworkError
import se.sparbankerna.calritix.R

/**
 * What the BankID app has done with the order so far.
 */
sealed class BankIdSameDeviceSigningUiState {
    data object UserSigningInBankIdApp : BankIdSameDeviceSigningUiState()
    data object Completed : BankIdSameDeviceSigningUiState()
    /**
     * Carries when the other signee may sign. It is set instead of Completed when a completed
     * order has a newSignAt.
     */
    data class DoubleSigning(val newSignAt: Date) : BankIdSameDeviceSigningUiState()
    /**
     * hintCode comes from a failed status; a request error that is not a network error gives null.
     */
    data class Refused(val hintCode: String?) : BankIdSameDeviceSigningUiState()
    data object TimedOut : BankIdSameDeviceSigningUiState()
    data object NetworkError : BankIdSameDeviceSigningUiState()
}

/**
 * Polls the order that the customer signs in the BankID app on this device until the bank calls it
 * complete or failed, or [MAX_POLLING_ATTEMPTS] polls have gone by.
 */
class BankIdSameDeviceSigningViewModel(
    val signingData: BankIdSameDeviceSigningData,
    private val repository: SigningRepository = SigningRepository()
) : ViewModel() {

    /**
     * Starts in UserSigningInBankIdApp, the only state in which the polling loop keeps going.
     */
    val uiStateFlow = MutableStateFlow<BankIdSameDeviceSigningUiState>(BankIdSameDeviceSigningUiState.UserSigningInBankIdApp)

    /**
     * Counts polls across every startPolling call and is never reset, so a restart after 60 polls
     * has 30 left.
     */
    var pollingAttempts: Int = 0
    /**
     * The running loop, which each startPolling call cancels and replaces.
     */
    var pollingJob: Job? = null

    init {
        // Without foreground polling the screen never starts it, so it runs from here.
        if (!featureFlags.isEnabled("sb-1229_Signing_ForegroundPolling")) {
            startPolling()
        }
    }

    fun startPolling() {
        // Cancelling first keeps one loop polling at a time, so attempts are not counted twice.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Setting any other state ends the loop after the current pass, and only a pending
            // status waits before the next poll.
            while (uiStateFlow.value == BankIdSameDeviceSigningUiState.UserSigningInBankIdApp) {
                // With 90 attempts and 2000 ms between pending answers, the timeout comes after
                // about 180 seconds of waiting.
                if (pollingAttempts >= MAX_POLLING_ATTEMPTS) {
                    uiStateFlow.value = BankIdSameDeviceSigningUiState.TimedOut
                    break
                }
                // Counted before the request, so a request that fails still uses an attempt.
                pollingAttempts++
                when (val result = repository.status(signingData.orderReference)) {
                    is RepoResult.Success -> when {
                        // isComplete is checked before isFailed, so a status with both counts as
                        // signed; a completed order with newSignAt goes to double signing.
                        result.data.isComplete -> uiStateFlow.value =
                            result.data.result?.newSignAt?.let { BankIdSameDeviceSigningUiState.DoubleSigning(Date(it)) }
                                ?: BankIdSameDeviceSigningUiState.Completed
                        result.data.isFailed -> uiStateFlow.value = BankIdSameDeviceSigningUiState.Refused(result.data.hintCode)
                        else -> delay(POLLING_INTERVAL_MILLIS)
                    }
                    is RepoResult.Error -> uiStateFlow.value =
                        if (result.isNetworkError()) BankIdSameDeviceSigningUiState.NetworkError
                        else BankIdSameDeviceSigningUiState.Refused(null)
                }
            }
        }
    }

    /**
     * Finishes the signing activity when signed (a double-signing order first confirms when the
 * other signee may sign), opens the error screen when refused or timed out
     * and the network error dialog when the bank cannot be reached.
     */
    suspend fun collectUiState(fragment: BankIdSameDeviceSigningFragment) {
        // A new collector gets the current state first, so a state already reached acts again
        // whenever the fragment collects anew.
        uiStateFlow.collect { state ->
            when (state) {
                BankIdSameDeviceSigningUiState.UserSigningInBankIdApp -> Unit
                BankIdSameDeviceSigningUiState.Completed -> fragment.finishSigningActivity()
                is BankIdSameDeviceSigningUiState.DoubleSigning -> {
                    fragment.sharedViewModel.doubleSigningRequested = true
                    fragment.navigate(
                        R.id.doubleSigningConfirmationDialogFragment,
                        bundleOf(DoubleSigningConfirmationDialogFragment.ARGS_KEY to DoubleSigningConfirmationDialogArgs(state.newSignAt))
                    )
                }
                is BankIdSameDeviceSigningUiState.Refused -> fragment.navigateToError(R.string.signing_error_refused, false)
                // Unlike a refusal, a timeout offers retry; the refusal's hintCode does not change
                // the message.
                BankIdSameDeviceSigningUiState.TimedOut -> fragment.navigateToError(R.string.signing_error_timed_out, true)
                BankIdSameDeviceSigningUiState.NetworkError -> fragment.showSigningNetworkError()
            }
        }
    }

    /**
     * Takes the flow's texts from the fragment's arguments, so the error toolbar keeps the flow's
     * title.
     */
    private fun BankIdSameDeviceSigningFragment.navigateToError(message: Int, showRetryButton: Boolean) {
        navigate(
            BankIdSameDeviceSigningFragmentDirections.ToSigningErrorFragment(
                getString(message),
                showRetryButton,
                navArgs.signingUiArgs
            )
        )
    }

    /**
     * Builds the view model with its default SigningRepository.
     */
    class Factory(private val signingData: BankIdSameDeviceSigningData) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BankIdSameDeviceSigningViewModel(signingData) as T
    }

    companion object {
        const val POLLING_INTERVAL_MILLIS = 2000L
        const val MAX_POLLING_ATTEMPTS = 90
    }
}
