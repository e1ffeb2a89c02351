/*
 * Holds the second step of an internal move, and changes it only through onAction. That method
 * first drops any pending confirmation, then updates the state flow or starts a service call in
 * viewModelScope. getFunds reads toId from the state, so SetTransferDetails has to come before
 * GetFundsFromAccountId. The checked funds with their percent, the cash amount and the close flag
 * make up the request that both the preliminary-tax and transfer calls send. Navigation and the
 * tax dialog go out once each through a buffered channel, read as a flow.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.evtaren.udf.data.FundShare
import se.belleto.calritix.feature.evtaren.udf.data.InternalTransferRequest
import se.belleto.calritix.feature.evtaren.udf.data.TransferHoldingsService
import se.belleto.calritix.feature.evtaren.udf.ui.internal.model.FundTransferItem
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.feature.evtaren.udf.ui.model.FundTransfer
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.sparbankerna.calritix.R

/** The message that nothing is chosen to move; none when [messageRes] is null. */
data class NoFundsError(@StringRes val messageRes: Int? = null)

/**
 * The fund name used as the title of one preliminary tax item.
 */
data class TaxHeader(val text: String)

/** The preliminary tax of one fund moved: a gain and its tax, or a loss. */
data class CapitalGainsTaxData(
    val header: TaxHeader,
    val capitalGain: Double,
    val preliminaryTax: Double,
    val preliminaryCapitalLoss: Double?
)

/**
 * The from account falls back to the step's own account number when no account is loaded. The to
 * account falls back to an empty number.
 */
data class ConfirmationAccount(val name: String, val formattedAccountNumber: String)

/**
 * Created only for an amount above zero.
 */
data class CashTransfer(val amount: Double)

/**
 * approve always builds exactly one of these, with only the checked funds.
 */
data class InternalTransfer(
    val toInvestmentAccount: ConfirmationAccount,
    val fundTransfers: List<FundTransfer>,
    val cashTransfer: CashTransfer?
)

/** The move the customer is asked to confirm. */
data class TransferConfirmation(
    val fromInvestmentAccount: ConfirmationAccount,
    val internalTransfers: List<InternalTransfer>,
    val closeAccount: Boolean
)

/**
 * fromId and toId stay empty until SetTransferDetails. transferConfirmation is non-null only until
 * the next action.
 */
data class EvtaRenInternalStep2State(
    val isLoading: Boolean = false,
    val fromId: String = "",
    val toId: String = "",
    val accountNumber: String = "",
    val accountType: AccountType = AccountType.ISK,
    val fromAccount: TransferAccount? = null,
    val toAccount: TransferAccount? = null,
    val funds: List<FundTransferItem> = emptyList(),
    val availableAmount: Double = 0.0,
    val amount: Double = 0.0,
    val closeAccount: Boolean = false,
    val showPreliminaryTax: Boolean = false,
    val preliminaryTaxItems: List<CapitalGainsTaxData> = emptyList(),
    val noFundsError: NoFundsError = NoFundsError(),
    val networkError: NetworkError = NetworkError(),
    val transferConfirmation: TransferConfirmation? = null
)

sealed class TransferInternalStep2Action {
    // Resets the whole state unless the same from and to pair is already set.
    data class SetTransferDetails(val fromId: String, val toId: String, val accountNumber: String, val accountType: AccountType) :
        TransferInternalStep2Action()
    // The to id comes from the state, not from this action.
    data class GetFundsFromAccountId(val fromId: String) : TransferInternalStep2Action()
    data class SetAmount(val amount: Double) : TransferInternalStep2Action()
    data class SetCloseAccount(val closeAccount: Boolean) : TransferInternalStep2Action()
    // Matched by id, so an out-of-date copy of the item still toggles the current one.
    data class ToggleFund(val fund: FundTransferItem) : TransferInternalStep2Action()
    data class RemoveFund(val fund: FundTransferItem) : TransferInternalStep2Action()
    // The percent is stored as given; no range is applied here.
    data class ChangePercent(val fund: FundTransferItem, val percent: Double) : TransferInternalStep2Action()
    // Checks every fund unless all are already checked, in which case it unchecks them all.
    object SelectAllFunds : TransferInternalStep2Action()
    object ShowPreliminaryTaxClick : TransferInternalStep2Action()
    object ApproveClick : TransferInternalStep2Action()
    object ConfirmTransfer : TransferInternalStep2Action()
    object CancelClick : TransferInternalStep2Action()
}

sealed class TransferInternalStep2Effect {
    object NavigateToOverview : TransferInternalStep2Effect()
    object NavigateBack : TransferInternalStep2Effect()
    object ShowPreliminaryTax : TransferInternalStep2Effect()
}

/**
 * The second step of a move between the customer's own accounts: which funds, how much of each and
 * how much money, whether the account is then closed; the preliminary tax where the bank taxes
 * the move; the move confirmed and made at the bank.
 */
class EvtaRenInternalStep2ViewModel(
    private val service: TransferHoldingsService = createService(TransferHoldingsService::class.java)
) : ViewModel() {

    private val mutableState = MutableStateFlow(EvtaRenInternalStep2State())
    val state: StateFlow<EvtaRenInternalStep2State> = mutableState

    /**
     * A buffered channel lets a send finish without waiting for a collector. receiveAsFlow hands
     * each effect to one collector once.
     */
    private val effectChannel = Channel<TransferInternalStep2Effect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    fun onAction(action: TransferInternalStep2Action) {
        // A confirmation is asked for once: any later action takes it back.
        mutableState.update { it.copy(transferConfirmation = null) }
        when (action) {
            is TransferInternalStep2Action.SetTransferDetails -> mutableState.update {
                // A matching pair keeps the loaded funds and the choices made. Account number and
                // type are not compared, so with a matching pair their new values are not applied.
                if (it.fromId == action.fromId && it.toId == action.toId) it
                else EvtaRenInternalStep2State(fromId = action.fromId, toId = action.toId, accountNumber = action.accountNumber, accountType = action.accountType)
            }
            is TransferInternalStep2Action.GetFundsFromAccountId -> getFunds(action.fromId)
            is TransferInternalStep2Action.SetAmount -> mutableState.update { it.copy(amount = action.amount, noFundsError = NoFundsError()) }
            is TransferInternalStep2Action.SetCloseAccount -> mutableState.update { it.copy(closeAccount = action.closeAccount) }
            is TransferInternalStep2Action.ToggleFund -> updateFunds { fund -> if (fund.id == action.fund.id) fund.copy(isChecked = !fund.isChecked) else fund }
            is TransferInternalStep2Action.ChangePercent -> updateFunds { fund -> if (fund.id == action.fund.id) fund.copy(percent = action.percent) else fund }
            is TransferInternalStep2Action.RemoveFund -> mutableState.update { state -> state.copy(funds = state.funds.filter { it.id != action.fund.id }) }
            // With 3 funds and 2 checked, all is true and every fund gets checked. With every fund
            // checked, all is false and every fund gets unchecked. An empty list also gives false,
            // and nothing changes.
            TransferInternalStep2Action.SelectAllFunds -> mutableState.update { state ->
                val all = !state.funds.all { it.isChecked }
                state.copy(funds = state.funds.map { it.copy(isChecked = all) }, noFundsError = NoFundsError())
            }
            TransferInternalStep2Action.ShowPreliminaryTaxClick -> getPreliminaryTax()
            TransferInternalStep2Action.ApproveClick -> approve()
            TransferInternalStep2Action.ConfirmTransfer -> transfer()
            TransferInternalStep2Action.CancelClick -> send(TransferInternalStep2Effect.NavigateToOverview)
        }
    }

    /**
     * Any change to the funds clears the no-funds error.
     */
    private fun updateFunds(change: (FundTransferItem) -> FundTransferItem) =
        mutableState.update { state -> state.copy(funds = state.funds.map(change), noFundsError = NoFundsError()) }

    /**
     * Unchecked funds are left out. The cash amount is sent even when it is 0.
     */
    private fun request(state: EvtaRenInternalStep2State) = InternalTransferRequest(
        fromId = state.fromId,
        toId = state.toId,
        funds = state.funds.filter { it.isChecked }.map { FundShare(it.id, it.percent) },
        cashAmount = state.amount,
        closeAccount = state.closeAccount
    )

    private fun getFunds(fromId: String) {
        // Clears the last call's error before the call starts.
        mutableState.update { it.copy(isLoading = true, networkError = NetworkError()) }
        viewModelScope.launch {
            // toId is read when the call is made, so it must already be set.
            when (val result = service.holdings(fromId, mutableState.value.toId)) {
                is RepoResult.Success -> mutableState.update { state ->
                    val data = result.data
                    // A returned holding that is already listed keeps its checked flag and
                    // percent, and gets the new market value. A new holding starts checked at
                    // 100%. Funds no longer returned are dropped, and null holdings give an empty
                    // list.
                    state.copy(
                        isLoading = false,
                        fromAccount = data.account,
                        toAccount = data.toAccount,
                        availableAmount = data.availableAmount,
                        showPreliminaryTax = data.preliminaryTax,
                        funds = data.holdings.orEmpty().map { holding ->
                            state.funds.firstOrNull { it.id == holding.id }?.copy(marketValue = holding.marketValue)
                                ?: FundTransferItem(holding.id, holding.name, holding.marketValue)
                        }
                    )
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, networkError = NetworkError.of(result)) }
            }
        }
    }

    /**
     * Unlike the other calls, this one sets no loading flag.
     */
    private fun getPreliminaryTax() {
        viewModelScope.launch {
            when (val result = service.preliminaryTax(request(mutableState.value))) {
                is RepoResult.Success -> {
                    mutableState.update { state ->
                        state.copy(preliminaryTaxItems = result.data.funds.orEmpty().map {
                            CapitalGainsTaxData(TaxHeader(it.fundName), it.capitalGain, it.preliminaryTax, it.preliminaryCapitalLoss)
                        })
                    }
                    // Sent after the items are stored, so whatever shows the tax reads the new
                    // list.
                    send(TransferInternalStep2Effect.ShowPreliminaryTax)
                }
                is RepoResult.Error -> mutableState.update { it.copy(networkError = NetworkError.of(result)) }
            }
        }
    }

    /** Asks for a confirmation of the move, once something is chosen to move. */
    private fun approve() = mutableState.update { state ->
        val funds = state.funds.filter { it.isChecked }
        // No checked fund and no cash gives the error. For example, amount 500 with every fund
        // unchecked still goes on to a cash-only confirmation.
        if (funds.isEmpty() && state.amount <= 0.0) {
            state.copy(noFundsError = NoFundsError(R.string.transfer_holdings_internal_no_funds_error))
        } else {
            val from = state.fromAccount
            val to = state.toAccount
            state.copy(
                transferConfirmation = TransferConfirmation(
                    fromInvestmentAccount = ConfirmationAccount(from?.name.orEmpty(), from?.accountNumber ?: state.accountNumber),
                    internalTransfers = listOf(
                        InternalTransfer(
                            toInvestmentAccount = ConfirmationAccount(to?.name.orEmpty(), to?.accountNumber.orEmpty()),
                            fundTransfers = funds.map { FundTransfer(it.id, it.name, it.percent) },
                            cashTransfer = state.amount.takeIf { it > 0.0 }?.let { CashTransfer(it) }
                        )
                    ),
                    closeAccount = state.closeAccount
                )
            )
        }
    }

    private fun transfer() {
        // The loading flag stays set on success.
        mutableState.update { it.copy(isLoading = true, networkError = NetworkError()) }
        viewModelScope.launch {
            // The request is built from the state as it is when the call starts.
            when (val result = service.transfer(request(mutableState.value))) {
                is RepoResult.Success -> {
                    // Done: the next move starts afresh (the screen leaves while loading).
                    mutableState.update { it.copy(fromId = "", toId = "") }
                    // The effect goes out after the ids are cleared, so a later SetTransferDetails
                    // always starts a fresh state.
                    send(TransferInternalStep2Effect.NavigateToOverview)
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, networkError = NetworkError.of(result)) }
            }
        }
    }

    /**
     * Launches a coroutine so that callers never suspend.
     */
    private fun send(effect: TransferInternalStep2Effect) {
        viewModelScope.launch { effectChannel.send(effect) }
    }

    companion object {
        /**
         * Builds the view model with its default service.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory { initializer { EvtaRenInternalStep2ViewModel() } }
    }
}
