/*
 * Drives the youth BankID landing through the single entry point onAction. Device choice updates
 * sameDevice. The order and terms actions each send one request through load, which puts a partial
 * loading into discreteState and then replaces it with a navigation, a URL to open or an error.
 * discreteState carries one-shot effects, so the screen sends ResetDiscreteUiState once it has
 * handled one. A network error retry repeats the last order or terms action, remembered in
 * lastAction.
 */
package se.belleto.calritix.settings.bankid.order.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.api.BankIdOrderRequest
import se.belleto.calritix.settings.bankid.order.api.OrderBankIdIssuingRepository
import se.belleto.calritix.settings.bankid.order.api.errorCode
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdArgs
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdUiMode
import se.belleto.calritix.settings.bankid.order.model.ui.LoadingType

/** What the youth landing was asked to do. */
sealed interface OrderBankIdYouthLandingAction {
    data object DeviceSelectionSameDevice : OrderBankIdYouthLandingAction
    data object DeviceSelectionOtherDevice : OrderBankIdYouthLandingAction
    data object OrderButtonClick : OrderBankIdYouthLandingAction
    data object TermsLinkClick : OrderBankIdYouthLandingAction
    data object NetworkErrorRetry : OrderBankIdYouthLandingAction
    /**
     * Sent after the screen has acted on a one-shot discrete state, so the same state is not acted
     * on again.
     */
    data object ResetDiscreteUiState : OrderBankIdYouthLandingAction
}

/** A refusal of the youth's order: its [type] and the bank's message. */
class OrderBankIdYouthLandingError(private val type: ErrorType, private val text: String?) {
    fun errorType(): ErrorType = type
    fun message(): String? = text
}

/** What the youth landing does once. */
sealed interface OrderBankIdYouthLandingDiscreteState {
    data object Default : OrderBankIdYouthLandingDiscreteState
    data class Loading(val type: LoadingType) : OrderBankIdYouthLandingDiscreteState
    data class Error(val error: OrderBankIdYouthLandingError) : OrderBankIdYouthLandingDiscreteState
    data class NavigateToGetBankId(val args: OrderBankIdGetBankIdArgs) : OrderBankIdYouthLandingDiscreteState
    data class OpenUrl(val url: String) : OrderBankIdYouthLandingDiscreteState
}

/**
 * sameDevice starts false, so an order goes to another device until the customer picks this one;
 * discreteState starts at Default, with no effect pending.
 */
data class OrderBankIdYouthLandingUiState(
    val chooseAgreementState: Boolean = true,
    val sameDevice: Boolean = false,
    val discreteState: OrderBankIdYouthLandingDiscreteState = OrderBankIdYouthLandingDiscreteState.Default,
)

/**
 * A youth customer's BankID order: the device it goes to, the terms, and the order, which a youth
 * gets without signing; a customer of 18 or older is refused and told where to go instead.
 */
class OrderBankIdYouthLandingViewModel(
    private val repository: OrderBankIdIssuingRepository = OrderBankIdIssuingRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrderBankIdYouthLandingUiState())
    val uiState: StateFlow<OrderBankIdYouthLandingUiState> = _uiState

    /**
     * Only the order and terms actions are remembered. Device changes and resets leave it as it
     * was, and it stays null until one of the two has run.
     */
    private var lastAction: OrderBankIdYouthLandingAction? = null

    fun onAction(action: OrderBankIdYouthLandingAction) {
        when (action) {
            OrderBankIdYouthLandingAction.DeviceSelectionSameDevice -> _uiState.update { it.copy(sameDevice = true) }
            OrderBankIdYouthLandingAction.DeviceSelectionOtherDevice -> _uiState.update { it.copy(sameDevice = false) }
            // order() runs before lastAction is set, but the request is still in flight when it is
            // recorded, since load only launches the coroutine.
            OrderBankIdYouthLandingAction.OrderButtonClick -> order().also { lastAction = action }
            OrderBankIdYouthLandingAction.TermsLinkClick -> openTerms().also { lastAction = action }
            // Re-dispatching records the same action again; with nothing remembered, a retry does
            // nothing. Example: an order fails with NETWORK_ERROR, the customer switches to this
            // device, then retries, and the order is sent again with sameDevice true.
            OrderBankIdYouthLandingAction.NetworkErrorRetry -> lastAction?.let(::onAction)
            OrderBankIdYouthLandingAction.ResetDiscreteUiState ->
                _uiState.update { it.copy(discreteState = OrderBankIdYouthLandingDiscreteState.Default) }
        }
    }

    private fun order() {
        // Captured before load starts, so the request and the chosen GetBankId mode agree: true
        // gives ORDERING_TO_SAME_DEVICE, false gives ORDERING_TO_OTHER_DEVICE.
        val sameDevice = _uiState.value.sameDevice
        load({ repository.orderBankIdService.createOrder(BankIdOrderRequest(orderToSameDevice = sameDevice, youth = true)) }) {
            OrderBankIdYouthLandingDiscreteState.NavigateToGetBankId(
                OrderBankIdGetBankIdArgs(
                    signingCaseId = it.signingCaseId,
                    mode = if (sameDevice) OrderBankIdGetBankIdUiMode.ORDERING_TO_SAME_DEVICE else OrderBankIdGetBankIdUiMode.ORDERING_TO_OTHER_DEVICE,
                    youthFlow = true,
                )
            )
        }
    }

    private fun openTerms() {
        load({ repository.orderBankIdService.fetchTerms() }) { OrderBankIdYouthLandingDiscreteState.OpenUrl(it.termsUrl) }
    }

    /** Runs [call] behind the partial loading; a refusal becomes the error state, an answer what [then] makes of it. */
    private fun <T> load(call: suspend () -> RepoResult<T>, then: (T) -> OrderBankIdYouthLandingDiscreteState) {
        // Set synchronously, before the coroutine runs, so the screen sees the loading right after
        // the action.
        _uiState.update { it.copy(discreteState = OrderBankIdYouthLandingDiscreteState.Loading(LoadingType.Partial)) }
        viewModelScope.launch {
            val next = when (val result = call()) {
                is RepoResult.Success -> then(result.data)
                is RepoResult.Error -> OrderBankIdYouthLandingDiscreteState.Error(
                    OrderBankIdYouthLandingError(
                        when {
                            // A network failure is checked first, so it is reported as
                            // NETWORK_ERROR whatever its error code. Any other code, or none,
                            // gives GENERIC, and the bank's message is kept in every case.
                            result.isNetworkError() -> ErrorType.NETWORK_ERROR
                            result.errorCode() == "YOUTH_CUSTOMER_TOO_OLD" -> ErrorType.YOUTH_CUSTOMER_TOO_OLD
                            else -> ErrorType.GENERIC
                        },
                        result.errorMessage(),
                    )
                )
            }
            // update replaces only discreteState, so a device change made while the request ran is
            // kept.
            _uiState.update { it.copy(discreteState = next) }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { OrderBankIdYouthLandingViewModel() }
        }
    }
}
