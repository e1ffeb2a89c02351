/*
 * Waits for the bank to issue the new BankID and puts the outcome into the screen's state.
 * startPolling launches one coroutine in viewModelScope that sleeps initialPollingDelay
 * milliseconds, then asks service.orderStatus at checkStatusLink's URL, again after each
 * POLLING_INTERVAL, until the status is COMPLETE or FAILED or the call fails. Each of those ends
 * writes a fresh UiState to mutableUiState and leaves the loop. The private issued flag, with the
 * state's errorCode and isFlowFinished, keeps a later startPolling from polling again;
 * proceedToFirstLoggedInScreen is the step after the confirmation.
 */
package se.belleto.calritix.settings.bankid.reonboard.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.reonboard.api.ReOnboardService
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode

/** Where the issuing of the new BankID is, and what the screen shows for it. */
data class ReOnboardIdControlBankIdIssuingUiState(
    val shouldShowConfirmation: Boolean = false,
    val showFeedback: Boolean = false,
    val errorCode: ReOnboardErrorCode? = null,
    val errorMessage: String? = null,
    val shouldShowCancelDialog: Boolean = false,
    val shouldLogout: Boolean = false,
    val isOrderCancellationFailed: Boolean = false,
    val cancelFailedTitle: Int? = null,
    /** The customer has confirmed; the flow ends. */
    val isFlowFinished: Boolean = false,
)

/**
 * Polls the issuing of the ordered BankID at [checkStatusLink] (first after [initialPollingDelay]
 * milliseconds) until the BankID app holds it or the order failed.
 */
class ReOnboardIdControlBankIdIssuingViewModel(
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
    private val checkStatusLink: Link,
    private val initialPollingDelay: Long,
    private val service: ReOnboardService = createService(ReOnboardService::class.java),
) : ViewModel() {

    /**
     * Starts with all defaults, so nothing is shown until a poll ends; each end replaces the whole
     * state, so earlier flags fall back to their defaults.
     */
    val mutableUiState = MutableLiveData(ReOnboardIdControlBankIdIssuingUiState())
    val uiState: LiveData<ReOnboardIdControlBankIdIssuingUiState> = mutableUiState

    var pollingJob: Job? = null
        private set

    /** Starts polling, unless it runs or the issuing has ended. */
    fun startPolling() {
        val state = mutableUiState.value
        // Makes a second call do nothing while a job runs, and after COMPLETE, FAILED, an error or
        // the finished flow, so an ended order is not polled again.
        if (pollingJob?.isActive == true || state?.errorCode != null || state?.isFlowFinished == true || issued) return
        pollingJob = viewModelScope.launch {
            // For example 3000 puts the first check three seconds after the start; later checks
            // come 1000 ms after each answer.
            delay(initialPollingDelay)
            while (true) {
                // Any status other than COMPLETE or FAILED matches neither branch, so the loop
                // waits and polls again.
                when (val result = service.orderStatus(checkStatusLink.url)) {
                    is RepoResult.Success -> when (result.data.status) {
                        "COMPLETE" -> {
                            issued = true
                            mutableUiState.value = ReOnboardIdControlBankIdIssuingUiState(shouldShowConfirmation = true, showFeedback = true)
                            return@launch
                        }
                        "FAILED" -> {
                            // A hintCode in CANCELLED, userCancel or cancelled, gives
                            // BANK_ID_ISSUING_CANCELLED; any other, null included, gives the
                            // general issuing error.
                            mutableUiState.value = ReOnboardIdControlBankIdIssuingUiState(
                                errorCode = if (result.data.hintCode in CANCELLED) ReOnboardErrorCode.BANK_ID_ISSUING_CANCELLED else ReOnboardErrorCode.BANK_ID_ISSUING_GENERAL_ERROR,
                                errorMessage = result.data.message,
                            )
                            return@launch
                        }
                    }
                    is RepoResult.Error -> {
                        mutableUiState.value = ReOnboardIdControlBankIdIssuingUiState(
                            errorCode = ReOnboardErrorCode.BANK_ID_ISSUING_GENERAL_ERROR,
                            errorMessage = result.errorMessage(),
                        )
                        return@launch
                    }
                }
                delay(POLLING_INTERVAL)
            }
        }
    }

    private var issued = false

    /** After the confirmation (and the feedback asked there), the customer goes on to the app. */
    fun proceedToFirstLoggedInScreen() {
        // Drops the confirmation from the state and sets isFlowFinished, which also makes
        // startPolling return at once.
        mutableUiState.value = ReOnboardIdControlBankIdIssuingUiState(isFlowFinished = true)
    }

    private companion object {
        const val POLLING_INTERVAL = 1000L
        val CANCELLED = setOf("userCancel", "cancelled")
    }
}
