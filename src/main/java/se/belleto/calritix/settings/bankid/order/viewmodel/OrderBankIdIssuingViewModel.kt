/*
 * Runs one status request for the issuing of a signed order's BankID and turns the answer into a
 * UI state that the screen observes through uiState. startPolling launches the request in
 * viewModelScope and keeps its Job in pollingJob. The guard reads that job, so a second call while
 * the request runs, or any call after a Success, does nothing. Error states leave the guard open,
 * so calling startPolling again retries from PollingForStatus.
 */
package se.belleto.calritix.settings.bankid.order.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.api.OrderBankIdIssuingRepository
import se.belleto.calritix.settings.bankid.order.api.errorCode
import se.belleto.calritix.settings.bankid.order.api.getBankIdIssuingStatus
import se.belleto.calritix.settings.bankid.order.model.ExtendAfterOrderArgs

/** Where the issuing of the ordered BankID is. */
sealed interface OrderBankIdIssuingUiState {
    data object PollingForStatus : OrderBankIdIssuingUiState

    /** The BankID is in the BankID app; [extendAfterOrderArgs] offers to extend it. */
    data class Success(val extendAfterOrderArgs: ExtendAfterOrderArgs?) : OrderBankIdIssuingUiState

    data class Error(val errorView: ErrorType) : OrderBankIdIssuingUiState

    data object NetworkError : OrderBankIdIssuingUiState
}

/** Polls the bank until the BankID of the signed order [signingCaseId] is issued. */
class OrderBankIdIssuingViewModel(
    private val signingCaseId: String,
    private val repository: OrderBankIdIssuingRepository = OrderBankIdIssuingRepository(),
) : ViewModel() {

    /**
     * Starts in PollingForStatus, so the screen shows progress before startPolling is first
     * called; only this class writes it, and uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow<OrderBankIdIssuingUiState>(OrderBankIdIssuingUiState.PollingForStatus)
    val uiState: StateFlow<OrderBankIdIssuingUiState> = _uiState

    /**
     * Holds the running request. The guard reads isActive, so a finished or cancelled job no
     * longer blocks a new start.
     */
    var pollingJob: Job? = null

    /** Starts polling, unless it runs or the issuing has ended. */
    fun startPolling() {
        if (pollingJob?.isActive == true || _uiState.value is OrderBankIdIssuingUiState.Success) return
        _uiState.value = OrderBankIdIssuingUiState.PollingForStatus
        pollingJob = viewModelScope.launch {
            val result = repository.getBankIdIssuingStatus(signingCaseId)
            // Branches are tried in order: a network failure wins over any error code, and an
            // error whose code is not BANK_ID_APP_NOT_INSTALLED, or is null, becomes GENERIC.
            _uiState.value = when {
                // ExtendAfterOrderArgs is built only when the answer carries a uhi; without one,
                // Success holds null and no extension is offered.
                result is RepoResult.Success -> OrderBankIdIssuingUiState.Success(
                    result.data.uhi?.let { ExtendAfterOrderArgs(it, result.data.affiliate) }
                )
                result is RepoResult.Error && result.isNetworkError() -> OrderBankIdIssuingUiState.NetworkError
                result is RepoResult.Error && result.errorCode() == "BANK_ID_APP_NOT_INSTALLED" ->
                    OrderBankIdIssuingUiState.Error(ErrorType.BANK_ID_APP_NOT_INSTALLED)
                else -> OrderBankIdIssuingUiState.Error(ErrorType.GENERIC)
            }
        }
    }
}
