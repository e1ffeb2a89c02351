/*
 * Loads one case as soon as the view model is created and can cancel that case's meeting. Both
 * requests go through call(), which tracks isViewStateLoading and maps a CaseDetails answer onto
 * uiState. Failures go to events instead: network failures record the requesting function in
 * pendingRetryAction and emit NetworkError, while other errors emit Error with the bank's first
 * general message. uiState keeps its last value through failures.
 */
package se.belleto.calritix.feature.trackandtrace.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.trackandtrace.api.CustomerCasesService
import se.belleto.calritix.feature.trackandtrace.model.CaseDetails
import se.belleto.calritix.feature.trackandtrace.model.ui.CaseDetailsUiState
import se.belleto.calritix.feature.trackandtrace.model.ui.TimeLineStepContent

/** What the details tell the screen besides their state: a failed call, or the bank's refusal. */
sealed class CaseDetailsEvent {
    /**
     * An object, so every network failure emits the same value.
     */
    object NetworkError : CaseDetailsEvent()
    /**
     * The message is null when the error carries no RemoteErrorMessages or no general errors.
     */
    data class Error(val message: String?) : CaseDetailsEvent()
}

/** The case [caseId] from the bank; cancels its meeting. A call that failed on the network is kept for the retry. */
class CustomerCaseDetailsViewModel(private val caseId: String) : ViewModel() {

    private val service by lazy { createService(CustomerCasesService::class.java) }
    /**
     * Starts empty, so isDetailsVisible is false until the first successful answer.
     */
    private val mutableUiState = MutableStateFlow(CaseDetailsUiState())
    val uiState: StateFlow<CaseDetailsUiState> = mutableUiState
    private val mutableEvents = MutableLiveData<CaseDetailsEvent>()
    val events: LiveData<CaseDetailsEvent> = mutableEvents
    /**
     * With overlapping calls, the first one to finish sets this back to false.
     */
    var isViewStateLoading = false
        private set
    /**
     * Only set in this class, never cleared; the screen reads and runs it.
     */
    var pendingRetryAction: (() -> Unit)? = null

    init {
        // Runs at construction, so the case is requested before the screen first collects uiState.
        load()
    }

    /**
     * Passing ::load as the retry lets a retry repeat exactly this request.
     */
    fun load(): Unit = call(::load) { service.case(caseId) }

    fun cancelMeeting(): Unit = call(::cancelMeeting) { service.cancelMeeting(caseId) }

    /**
     * retry is kept only for network errors; request runs inside viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    private fun call(retry: () -> Unit, request: suspend () -> RepoResult<CaseDetails>) {
        isViewStateLoading = true
        viewModelScope.launch {
            val result = request()
            // Cleared before the result is examined, so it is also false after any error.
            isViewStateLoading = false
            when (result) {
                is RepoResult.Success -> mutableUiState.value = result.data.toUiState()
                is RepoResult.Error -> if (result.isNetworkError()) {
                    pendingRetryAction = retry
                    mutableEvents.value = CaseDetailsEvent.NetworkError
                } else {
                    mutableEvents.value = CaseDetailsEvent.Error(
                        (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                    )
                }
            }
        }
    }

    /**
     * Each step gets its 1-based position and the total; a three-step timeline becomes orders 1, 2
     * and 3, each with stepCount 3, and a null timeline stays null.
     */
    private fun CaseDetails.toUiState() = CaseDetailsUiState(
        title = headline,
        statusDescription = statusDescription,
        guidanceDescription = guidanceDescription,
        deliveryDate = deliveryDate,
        upcomingStepContent = upcomingStep,
        timeLineStepContent = timeline?.mapIndexed { index, step ->
            TimeLineStepContent(timeline.size, index + 1, step.title, step.subtitle, step.detail, step.status)
        },
        isLoanType = loan,
        isCancelable = meeting,
    )
}
