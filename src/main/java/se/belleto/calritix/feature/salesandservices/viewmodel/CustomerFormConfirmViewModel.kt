/*
 * Sends a form's answers to the bank and reports the outcome through LiveData. submitForm sets
 * viewState to Loading, runs the request in viewModelScope, and then sets it to Success whatever
 * the outcome. A success fills responseData with the receipt and whether to ask for feedback. A
 * failure fills confirmStatus with a single error message and code.
 */
package se.belleto.calritix.feature.salesandservices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.salesandservices.CancelConfirmStatus
import se.belleto.calritix.feature.salesandservices.ConfirmStatus
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.SubmitFormResponse
import se.belleto.calritix.feature.salesandservices.retrofit.SalesAndServicesService
import se.belleto.calritix.feature.salesandservices.retrofit.SubmitFormRequest

/** The bank's receipt of an ordered service; [showFeedback] asks for the customer's feedback. */
data class ResponseData(val response: SubmitFormResponse?, val showFeedback: Boolean)

/** Sends the answers of a form to the bank, which orders the service. */
class CustomerFormConfirmViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(SalesAndServicesService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _responseData = MutableLiveData<ResponseData>()
    val responseData: LiveData<ResponseData> = _responseData

    private val _confirmStatus = MutableLiveData<ConfirmStatus>()
    val confirmStatus: LiveData<ConfirmStatus> = _confirmStatus

    private val _cancelConfirmStatus = MutableLiveData<CancelConfirmStatus>()
    val cancelConfirmStatus: LiveData<CancelConfirmStatus> = _cancelConfirmStatus

    /** Orders the service [formInfo] with [answers]; a refusal is told through [confirmStatus]. */
    fun submitForm(
        formInfo: FormInfo?,
        answers: Map<String, String>,
        models: Map<String, String>?,
        controlArg: String?,
    ) {
        // Without a type or subType nothing is sent and no state changes, so the screen gets
        // neither Loading nor any answer.
        val type = formInfo?.type ?: return
        val subType = formInfo.subType ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.submitForm(type, subType, SubmitFormRequest(answers, models, controlArg))) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    // A null showFeedback becomes false, just as a false one does.
                    _responseData.value = ResponseData(result.data, result.data.showFeedback == true)
                }
                is RepoResult.Error -> {
                    // An error also ends Loading with Success, so the screen leaves its loading
                    // state and learns of the error only through confirmStatus.
                    _viewState.value = ManagedViewState.Success
                    // A refused answer (a time no longer free, ...) comes as the error of its question.
                    val messages = result.errorMessages as? RemoteErrorMessages
                    val error = messages?.generalErrors?.firstOrNull()
                    val fieldError = messages?.fieldErrors?.firstOrNull()
                    // Message and code are each taken from the first general error, falling back
                    // to the first field error when there is no general error or it lacks that
                    // value. With neither kind, or with errorMessages of another type, both are
                    // null.
                    _confirmStatus.value = ConfirmStatus.ConfirmError(error?.message ?: fieldError?.message, error?.code ?: fieldError?.code)
                }
            }
        }
    }
}
