/*
 * Holds the BankID order landing's state in two flows. Persistent data (device selection, the
 * virtual assistant, the chosen device) lasts across the screen's states, while uiState carries
 * loading, success and the refusals. The device choice starts from the saved-state argument and
 * changes through onOrderToSameDeviceChanged. onCreateNewBankIdAgreementClicked reads that choice,
 * sends the agreement request and maps the result, and onRetry repeats it. Factory builds the
 * model from the navigation's saved state with the default repository.
 */
package se.belleto.calritix.settings.bankid.order.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.datamodels.auth.SecurityLevel
import se.belleto.calritix.core.datamodels.auth.SecurityToken
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.api.BankIdOrderRequest
import se.belleto.calritix.settings.bankid.order.api.OrderBankIdIssuingRepository
import se.belleto.calritix.settings.bankid.order.api.errorCode
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdLandingPersistentUiData
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdLandingUiState

/**
 * The landing of the BankID order: the device the BankID is ordered to (this one when the flow was
 * started for it, the argument "orderToSameDevice"), and whether the bank lets the customer order.
 */
class OrderBankIdLandingViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: OrderBankIdIssuingRepository = OrderBankIdIssuingRepository(),
) : ViewModel() {

    /** What the customer is logged in with. */
    val authMethod: SecurityLevel =
        if (sessionStore.currentSession().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE) MobileBankId else SecurityToken

    /**
     * A missing argument counts as false, so the device selection is shown; with true, the
     * selection is hidden and this device is chosen from the start.
     */
    private val orderToSameDeviceArgument = savedStateHandle.get<Boolean>("orderToSameDevice") ?: false

    private val persistentUiData = MutableStateFlow(
        OrderBankIdLandingPersistentUiData(
            showDeviceSelection = !orderToSameDeviceArgument,
            showVirtualAssistant = false,
            orderToSameDevice = orderToSameDeviceArgument,
        )
    )
    val observePersistentUiData: StateFlow<OrderBankIdLandingPersistentUiData> = persistentUiData

    val uiState = MutableStateFlow<OrderBankIdLandingUiState>(OrderBankIdLandingUiState.Default)
    val observeUiState: StateFlow<OrderBankIdLandingUiState> = uiState

    fun onOrderToSameDeviceChanged(sameDevice: Boolean) {
        persistentUiData.update { it.copy(orderToSameDevice = sameDevice) }
    }

    /** Asks the bank whether the customer may order a BankID to the chosen device; if so the flow goes on to the terms. */
    fun onCreateNewBankIdAgreementClicked() {
        // Read before the coroutine starts, so the request and the Success that reports it carry
        // the same choice even if the customer switches device while it loads.
        val sameDevice = persistentUiData.value.orderToSameDevice
        uiState.value = OrderBankIdLandingUiState.Loading
        viewModelScope.launch {
            val result = repository.orderBankIdService.createAgreement(BankIdOrderRequest(orderToSameDevice = sameDevice))
            // The second branch gives Default for any result that is neither Success nor Error.
            // Past it, result is smart-cast to Error, which the later error checks rely on.
            uiState.value = when {
                result is RepoResult.Success -> OrderBankIdLandingUiState.Success(sameDevice)
                result !is RepoResult.Error -> OrderBankIdLandingUiState.Default
                result.isNetworkError() -> OrderBankIdLandingUiState.NetworkError
                // Once set, showVirtualAssistant stays true in the persistent data, since nothing
                // in this class sets it back, so it outlives later retries and other errors.
                result.errorCode() == "TOO_MANY_BANK_IDS" -> {
                    persistentUiData.update { it.copy(showVirtualAssistant = true) }
                    OrderBankIdLandingUiState.TooManyBankIdsError(result.errorMessage().orEmpty())
                }
                result.errorCode() == "OTHER_LOGIN_METHOD_NEEDED" -> OrderBankIdLandingUiState.OtherLoginMethodNeeded
                else -> OrderBankIdLandingUiState.Error(ErrorType.GENERIC, result.errorMessage())
            }
        }
    }

    /**
     * Retries with the device choice current at the time of the retry, not the one of the failed
     * attempt.
     */
    fun onRetry() = onCreateNewBankIdAgreementClicked()

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { OrderBankIdLandingViewModel(createSavedStateHandle()) }
        }
    }
}
