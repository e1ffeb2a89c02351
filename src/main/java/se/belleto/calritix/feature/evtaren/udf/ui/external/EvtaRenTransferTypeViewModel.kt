/*
 * Drives the second step of a move from another distributor. The fragment sends
 * EvtaRenTransferTypeAction values to onAction, which updates one EvtaRenTransferTypeState and
 * emits navigation as EvtaRenTransferTypeEffect. SetTransferDetails must arrive first, since call
 * does nothing without the stored details. Approving checks funds and amount, then asks the bank
 * for confirmation details, which the state exposes for one action as externalTransferResponse.
 * CreateExternalTransfer sends the same request to create the move and then navigates to the
 * overview. The fund search screen shares this view model through the navigation graph and adds
 * funds with AddFund.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.evtaren.udf.data.ExternalTransferRequest
import se.belleto.calritix.feature.evtaren.udf.data.ExternalTransferResponse
import se.belleto.calritix.feature.evtaren.udf.data.TransferHoldingsService
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.sparbankerna.calritix.R

/** What is moved from the other distributor: money, funds, or both. */
enum class TransferType { CASH, FUNDS, MIXED }

/** A fund chosen to move, [percent] of its holding at the other distributor. */
data class TransferFundItem(val name: String, val isin: String, val percent: Double = 100.0)

/** [hasError] when funds are to move and none is chosen; [messageRes] the amount's error. */
data class TransferTypeValidationError(val hasError: Boolean = false, val messageRes: Int? = null)

/**
 * fundItems are funds to move as they are, and isinItems are ISINs to sell, starting from the
 * first step's isinCodes. The amount and the close-account choice live in private fields, not
 * here.
 */
data class EvtaRenTransferTypeState(
    val isLoading: Boolean = false,
    val accountType: AccountType = AccountType.NONE,
    val transferType: TransferType = TransferType.CASH,
    val fundItems: List<TransferFundItem> = emptyList(),
    val isinItems: List<String> = emptyList(),
    val validationError: TransferTypeValidationError = TransferTypeValidationError(),
    val externalTransferResponse: ExternalTransferResponse? = null
)

sealed class EvtaRenTransferTypeAction {
    /**
     * Mirrors EvtaRenTransferTypeFragmentArgs field by field. Being a data class with an Array,
     * its equals compares isinCodes by reference, which is why the handler compares them with
     * contentEquals.
     */
    data class SetTransferDetails(
        val categoryCode: String,
        val transferValue: String,
        val transferType: TransferType,
        val accountType: AccountType,
        val isinCodes: Array<String>,
        val accountId: String
    ) : EvtaRenTransferTypeAction()
    data class SetTransferType(val transferType: TransferType) : EvtaRenTransferTypeAction()
    object OpenAddFunds : EvtaRenTransferTypeAction()
    object OpenLearnMoreFunds : EvtaRenTransferTypeAction()
    /**
     * Null is stored as empty text.
     */
    data class UpdateAmount(val amount: String?) : EvtaRenTransferTypeAction()
    data class SetCloseAccount(val closeAccount: Boolean) : EvtaRenTransferTypeAction()
    object OnApproveClicked : EvtaRenTransferTypeAction()
    data class RemoveFund(val fund: TransferFundItem) : EvtaRenTransferTypeAction()
    /**
     * Resets the matching fund's percent to 100.
     */
    data class SetFundToTransfer(val fund: TransferFundItem) : EvtaRenTransferTypeAction()
    /**
     * Moves a fund from the to-move list into the ISINs to sell.
     */
    data class SetFundToSell(val fund: TransferFundItem) : EvtaRenTransferTypeAction()
    data class RemoveIsin(val isin: String) : EvtaRenTransferTypeAction()
    /** A fund chosen in the fund search. */
    data class AddFund(val fund: TransferFundItem) : EvtaRenTransferTypeAction()
    object CreateExternalTransfer : EvtaRenTransferTypeAction()
}

sealed class EvtaRenTransferTypeEffect {
    object ToSearchFundDialog : EvtaRenTransferTypeEffect()
    object NavigateToOverview : EvtaRenTransferTypeEffect()
    object NavigateToFeedback : EvtaRenTransferTypeEffect()
    object NavigateBack : EvtaRenTransferTypeEffect()
}

/**
 * The move from another distributor's second step: what moves (money, funds or both), the money's amount, whether
 * the account there closes; the bank's confirmation details to approve, then the move asked of the bank.
 */
class EvtaRenTransferTypeViewModel(
    private val service: TransferHoldingsService = createService(TransferHoldingsService::class.java)
) : ViewModel() {

    private val mutableState = MutableStateFlow(EvtaRenTransferTypeState())
    val state: StateFlow<EvtaRenTransferTypeState> = mutableState

    /**
     * BUFFERED lets send go on without suspending while no one collects, and receiveAsFlow hands
     * each effect to one collector once.
     */
    private val effectChannel = Channel<EvtaRenTransferTypeEffect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    /**
     * The first step's values from the last SetTransferDetails. It is null until that action
     * arrives, and call returns early while it is null.
     */
    private var details: EvtaRenTransferTypeAction.SetTransferDetails? = null
    /**
     * Raw text of the money amount, parsed only by amountValue and never written into the state.
     */
    private var amount: String = ""
    /**
     * Sent as closeAccount in every request.
     */
    private var closeAccount = false

    fun onAction(action: EvtaRenTransferTypeAction) {
        // The confirmation dialog is shown for one answer of the bank only.
        mutableState.update { it.copy(externalTransferResponse = null) }
        when (action) {
            is EvtaRenTransferTypeAction.SetTransferDetails -> {
                // Reapplies kind, type and ISINs only when one of them differs from the stored
                // details, so returning with the same arguments keeps changes made here, such as a
                // switched type or edited ISINs. On first arrival details is null, so the
                // comparison gives null rather than true and the state is set.
                if (details?.let { it.accountType == action.accountType && it.transferType == action.transferType && it.isinCodes.contentEquals(action.isinCodes) } != true) {
                    mutableState.update { it.copy(accountType = action.accountType, transferType = action.transferType, isinItems = action.isinCodes.toList()) }
                }
                // Stored even when unchanged, since categoryCode, transferValue and accountId are
                // not compared but are read by call.
                details = action
            }
            is EvtaRenTransferTypeAction.SetTransferType -> mutableState.update { it.copy(transferType = action.transferType, validationError = TransferTypeValidationError()) }
            EvtaRenTransferTypeAction.OpenAddFunds -> send(EvtaRenTransferTypeEffect.ToSearchFundDialog)
            EvtaRenTransferTypeAction.OpenLearnMoreFunds -> send(EvtaRenTransferTypeEffect.NavigateToFeedback)
            is EvtaRenTransferTypeAction.UpdateAmount -> {
                // Clears only the amount's error; a missing-funds error stays.
                amount = action.amount.orEmpty()
                mutableState.update { it.copy(validationError = it.validationError.copy(messageRes = null)) }
            }
            is EvtaRenTransferTypeAction.SetCloseAccount -> closeAccount = action.closeAccount
            is EvtaRenTransferTypeAction.RemoveFund -> mutableState.update { it.copy(fundItems = it.fundItems - action.fund) }
            is EvtaRenTransferTypeAction.SetFundToTransfer -> mutableState.update {
                // Fund equality is the data class's own, over name, ISIN and percent, so only an
                // exact match is reset.
                it.copy(fundItems = it.fundItems.map { fund -> if (fund == action.fund) fund.copy(percent = 100.0) else fund })
            }
            is EvtaRenTransferTypeAction.SetFundToSell -> mutableState.update {
                // The fund is removed by full equality, and its ISIN is appended to the sell list.
                it.copy(fundItems = it.fundItems - action.fund, isinItems = it.isinItems + action.fund.isin)
            }
            is EvtaRenTransferTypeAction.AddFund -> mutableState.update {
                // Drops any earlier entry with the same ISIN, so picking a fund twice keeps one
                // entry, placed last, and clears both errors.
                it.copy(fundItems = it.fundItems.filter { fund -> fund.isin != action.fund.isin } + action.fund, validationError = TransferTypeValidationError())
            }
            is EvtaRenTransferTypeAction.RemoveIsin -> mutableState.update { it.copy(isinItems = it.isinItems - action.isin) }
            EvtaRenTransferTypeAction.OnApproveClicked -> approve()
            // Builds and sends the creation request from the current state; approve's checks do
            // not run on this path.
            EvtaRenTransferTypeAction.CreateExternalTransfer -> call(create = true)
        }
    }

    private fun approve() {
        val state = mutableState.value
        // Funds matter unless only money moves. Money matters only on an ISK, and only when the
        // move is not funds alone.
        val funds = state.transferType != TransferType.CASH
        val money = state.accountType == AccountType.ISK && state.transferType != TransferType.FUNDS
        // Either list suffices: MIXED with no fund to move but one ISIN to sell passes.
        val noFunds = funds && state.fundItems.isEmpty() && state.isinItems.isEmpty()
        // Example: on an ISK with CASH, "1 000,50" becomes 1000.5 and passes, while "" or "0"
        // fail. On any other kind of account the amount is never checked.
        val noAmount = money && (amountValue() ?: 0.0) <= 0.0
        if (noFunds || noAmount) {
            mutableState.update {
                // Both errors can be set together; the money message appears only when the amount
                // failed.
                it.copy(validationError = TransferTypeValidationError(noFunds, R.string.transfer_holdings_transfer_type_money_error.takeIf { noAmount }))
            }
        } else {
            call(create = false)
        }
    }

    /**
     * Removes spaces and reads a comma as the decimal sign; the result is null when the text is
     * still not a number.
     */
    private fun amountValue() = amount.replace(',', '.').replace(" ", "").toDoubleOrNull()

    /** Asks the bank for the move's confirmation details, or ([create]) for the move itself. */
    private fun call(create: Boolean) {
        // Without details nothing is sent, and isLoading is not touched.
        val details = details ?: return
        val state = mutableState.value
        // The same fields feed both the confirmation and the creation call. transferValue reads a
        // comma as the decimal sign, and unparsable text becomes 0.0. cashAmount is 0.0 for FUNDS
        // or any non-ISK account, so an ISK move of MIXED with amount "500" sends 500.0.
        val request = ExternalTransferRequest(
            distributorName = details.categoryCode,
            toId = details.accountId,
            accountType = state.accountType.name,
            transferValue = details.transferValue.replace(',', '.').toDoubleOrNull() ?: 0.0,
            funds = if (state.transferType == TransferType.CASH) emptyList() else state.fundItems.map { it.isin },
            sellIsins = if (state.transferType == TransferType.CASH) emptyList() else state.isinItems,
            cashAmount = if (state.transferType == TransferType.FUNDS || state.accountType != AccountType.ISK) 0.0 else amountValue() ?: 0.0,
            closeAccount = closeAccount
        )
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // create picks the endpoint; both calls take the same body.
            val result = if (create) service.createExternalTransfer(request) else service.externalConfirmationDetails(request)
            when (result) {
                is RepoResult.Success -> if (create) {
                    // After creation the loading ends and the view is sent to the overview; the
                    // response body is not read.
                    mutableState.update { it.copy(isLoading = false) }
                    send(EvtaRenTransferTypeEffect.NavigateToOverview)
                } else {
                    // The bank's answer is exposed until the next action, whose first step clears
                    // it.
                    mutableState.update { it.copy(isLoading = false, externalTransferResponse = result.data) }
                }
                is RepoResult.Error -> mutableState.update {
                    // Any failure, of either call, shows the same sending error in the amount
                    // message slot.
                    it.copy(isLoading = false, validationError = TransferTypeValidationError(messageRes = R.string.error_dialog_network_error_sending_request))
                }
            }
        }
    }

    /**
     * Each effect is sent from its own coroutine, so onAction never suspends.
     */
    private fun send(effect: EvtaRenTransferTypeEffect) {
        viewModelScope.launch { effectChannel.send(effect) }
    }
}

/** Makes the transfer type step's view model. */
class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds EvtaRenTransferTypeViewModel with its default service,
     * so it must be requested only for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvtaRenTransferTypeViewModel() as T
}
