/*
 * Shows the bank's preliminary option order for approval and registers it when the customer
 * approves. The order comes from saved state under "approvalData", and only its order number is
 * sent to the bank. Screen input enters through processAction. The result is published in two
 * ways: lasting UI flags in the state flow, and one-off navigation through the effects channel. A
 * successful approval fills confirmationData and shows the confirmation. A failed one sets an
 * OptionApprovalError, and dismissing the confirmation emits Close.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import android.os.Parcelable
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
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.OptionTradingService

/** The bank's preliminary option order, as the approval shows it (amounts formatted by the bank). */
@Parcelize
data class OptionApprovalData(
    val orderNumber: String,
    val securityName: String,
    val quantity: String,
    val rate: String,
    val currency: String,
    val validTo: String,
    val orderValue: String,
    val brokerCommission: String,
    val totalValue: String,
    val accountName: String,
    val accountType: String,
    val accountSubtitle: String?,
    val accountNumber: String,
    val keyInformationUrl: String?
) : Parcelable

/** The bank's answer to an approved option order: the order registered at [date] [time]. */
data class OptionConfirmationData(
    val orderNumber: String,
    val date: String,
    val time: String,
    val preliminaryTotalValue: String
)

/**
 * Why an approval failed: GeneralError carries the bank's own title and message, and NetworkError
 * is chosen when the error has no RemoteErrorMessages.
 */
sealed class OptionApprovalError {
    data class GeneralError(val title: String, val message: String) : OptionApprovalError()

    object NetworkError : OptionApprovalError()
}

/**
 * visible is the loading flag and is also what approve checks to refuse a second request while one
 * is in progress.
 */
data class OptionApprovalState(
    /** The loading indicator. */
    val visible: Boolean = false,
    val showError: Boolean = false,
    val error: OptionApprovalError? = null,
    val showConfirmation: Boolean = false,
    val confirmationData: OptionConfirmationData? = null
)

sealed class OptionApprovalAction {
    object Approve : OptionApprovalAction()

    object BackToOrder : OptionApprovalAction()

    object ShowKeyInformationDocuments : OptionApprovalAction()

    data class DismissConfirmation(val confirmationData: OptionConfirmationData) : OptionApprovalAction()

    /**
     * The carried state is not read; processAction treats this exactly like Approve and retries
     * the approval.
     */
    data class CheckNetworkAgain(val state: OptionApprovalState) : OptionApprovalAction()
}

sealed class OptionApprovalEffect {
    /** Back to the order's input. */
    object BackToOrder : OptionApprovalEffect()

    /** The order is done: the trading closes. */
    object Close : OptionApprovalEffect()

    data class OpenDocument(val url: String) : OptionApprovalEffect()
}

/** The option order's approval: "Godkänn" has the bank register the preliminary order ("approvalData"). */
class OptionApprovalViewModel @JvmOverloads constructor(
    savedStateHandle: SavedStateHandle,
    private val service: OptionTradingService = createService(OptionTradingService::class.java)
) : ViewModel() {

    private val approvalData: OptionApprovalData? = savedStateHandle["approvalData"]

    private val _state = MutableStateFlow(OptionApprovalState())
    val state: StateFlow<OptionApprovalState> = _state

    /**
     * A buffered channel lets trySend deliver without suspending and holds effects sent before the
     * screen collects; receiveAsFlow hands each effect to one collector only once.
     */
    private val _effects = Channel<OptionApprovalEffect>(Channel.BUFFERED)
    val effects: Flow<OptionApprovalEffect> = _effects.receiveAsFlow()

    fun processAction(action: OptionApprovalAction) {
        when (action) {
            OptionApprovalAction.Approve, is OptionApprovalAction.CheckNetworkAgain -> approve()
            OptionApprovalAction.BackToOrder -> {
                // The error is cleared before leaving, so it is not shown again when the customer
                // comes back to this screen.
                _state.update { it.copy(showError = false, error = null) }
                _effects.trySend(OptionApprovalEffect.BackToOrder)
            }
            // Without a key information URL nothing is sent, so the tap has no effect.
            OptionApprovalAction.ShowKeyInformationDocuments ->
                approvalData?.keyInformationUrl?.let { _effects.trySend(OptionApprovalEffect.OpenDocument(it)) }
            is OptionApprovalAction.DismissConfirmation -> {
                // The confirmation is hidden first, so it is not shown again if the screen stays
                // alive after Close.
                _state.update { it.copy(showConfirmation = false) }
                _effects.trySend(OptionApprovalEffect.Close)
            }
        }
    }

    private fun approve() {
        // Without saved approval data, approve returns before touching state, so no loading is
        // shown and no request is made.
        val orderNumber = approvalData?.orderNumber ?: return
        if (_state.value.visible) return
        // Loading is set synchronously, before the coroutine starts, so a second Approve arriving
        // at once is stopped by the check above.
        _state.update { it.copy(visible = true, showError = false, error = null) }
        viewModelScope.launch {
            when (val result = service.approveOrder(orderNumber)) {
                is RepoResult.Success -> _state.update {
                    it.copy(visible = false, showConfirmation = true, confirmationData = result.data)
                }
                is RepoResult.Error -> {
                    // Any error whose messages are not RemoteErrorMessages counts as a network
                    // error.
                    val remote = result.errorMessages as? RemoteErrorMessages
                    val error = if (remote == null) {
                        OptionApprovalError.NetworkError
                    } else {
                        // The title is the first general error's title, or empty. The message is
                        // that error's message, else the first field error's message, else empty;
                        // for example, one field error "X" and no general errors give title "" and
                        // message "X".
                        val general = remote.generalErrors?.firstOrNull()
                        OptionApprovalError.GeneralError(
                            general?.title.orEmpty(),
                            general?.message ?: remote.fieldErrors?.firstOrNull()?.message.orEmpty()
                        )
                    }
                    _state.update { it.copy(visible = false, showError = true, error = error) }
                }
            }
        }
    }
}
