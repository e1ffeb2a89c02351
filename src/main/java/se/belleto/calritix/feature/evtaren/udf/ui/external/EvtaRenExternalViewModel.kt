/*
 * Drives the first screen of a move from another distributor. The view sends EvtaRenExternalAction
 * values to onAction, which folds each into the one EvtaRenExternalState held in a StateFlow,
 * while one-off navigation goes out as EvtaRenExternalEffect through a buffered channel.
 * GetTransferData loads the distributors and the customer's accounts, and keeps the accounts
 * privately so that choosing a kind of account can filter them without another call.
 * ContinueButtonClicked checks every field at once, and only when all pass does it emit the
 * arguments for the next step. Picker dialog flags are one-shot and are cleared at the start of
 * every action.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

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
import se.belleto.calritix.feature.evtaren.udf.data.TransferHoldingsService
import se.belleto.calritix.feature.evtaren.udf.ui.internal.NetworkError
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.feature.evtaren.udf.ui.model.ExternalDistributorItem
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.sparbankerna.calritix.R

/** The bank's refusal of the last call, as [errors] to show when [showError]. */
data class TransferNetworkError(val showError: Boolean = false, val errors: List<String> = emptyList())

/** Each field a string resource id of a field's error, null when it has none; [showNoAccountsMessage] when no account of the chosen kind can take the move. */
data class ExternalValidationError(
    val selectedBankError: Int? = null,
    val fromAccountTypeError: Int? = null,
    val selectedTypeError: Int? = null,
    val toAccountError: Int? = null,
    val selectedHoldingError: Int? = null,
    val inputError: Int? = null,
    val showNoAccountsMessage: Boolean = false
)

/**
 * The one state the view renders. amount is the raw text as typed and is parsed only when Continue
 * validates it. toAccounts is filtered from the loaded accounts by selectedAccountType.
 */
data class EvtaRenExternalState(
    val isLoading: Boolean = false,
    val distributors: List<ExternalDistributorItem> = emptyList(),
    val selectedDistributor: ExternalDistributorItem? = null,
    val selectedAccountType: AccountType = AccountType.NONE,
    val toAccounts: List<TransferAccount> = emptyList(),
    val selectedToAccount: TransferAccount? = null,
    val amount: String = "",
    val showDistributorDialog: Boolean = false,
    val showAccountTypeDialog: Boolean = false,
    val showAccountPickerDialog: Boolean = false,
    val validationError: ExternalValidationError = ExternalValidationError(),
    val networkError: TransferNetworkError = TransferNetworkError()
)

/** Which account of the move a picker chooses. */
enum class TransferAccountType { TO }

/**
 * The events the first step handles; the when in onAction is exhaustive, so each one has exactly
 * one branch.
 */
sealed class EvtaRenExternalAction {
    object ClearState : EvtaRenExternalAction()
    object GetTransferData : EvtaRenExternalAction()
    object CancelTransfer : EvtaRenExternalAction()
    object BankDistributorPickerClick : EvtaRenExternalAction()
    object AccountTypePickerClick : EvtaRenExternalAction()
    data class TransferAccountPickerClick(val type: TransferAccountType) : EvtaRenExternalAction()
    object ContinueButtonClicked : EvtaRenExternalAction()
    object DismissError : EvtaRenExternalAction()
    data class DistributorSelected(val item: ExternalDistributorItem) : EvtaRenExternalAction()
    data class AccountTypeSelected(val presentableName: String) : EvtaRenExternalAction()
    data class ToAccountSelected(val account: TransferAccount) : EvtaRenExternalAction()
    data class AmountChanged(val amount: String) : EvtaRenExternalAction()
}

/**
 * One-time outcomes, sent through the channel rather than kept in the state, so they are not
 * replayed to the view.
 */
sealed class EvtaRenExternalEffect {
    object NavigateBack : EvtaRenExternalEffect()
    data class ToTransferType(val args: EvtaRenTransferTypeFragmentArgs) : EvtaRenExternalEffect()
}

/**
 * The first step of a move from another bank or distributor: the distributor, the kind of account moved from,
 * the customer's account of that kind moved to, and the value to move; each required.
 */
class EvtaRenExternalViewModel(
    private val service: TransferHoldingsService = createService(TransferHoldingsService::class.java)
) : ViewModel() {

    private val mutableState = MutableStateFlow(EvtaRenExternalState())
    val state: StateFlow<EvtaRenExternalState> = mutableState

    /**
     * BUFFERED lets send go on without suspending while no one collects, and receiveAsFlow hands
     * each effect to one collector once.
     */
    private val effectChannel = Channel<EvtaRenExternalEffect>(Channel.BUFFERED)
    val effect = effectChannel.receiveAsFlow()

    /**
     * Every account from the last load in which both calls succeeded, unfiltered. Before any such
     * load it is empty, so choosing a kind then yields no target accounts and sets
     * showNoAccountsMessage.
     */
    private var accounts: List<TransferAccount> = emptyList()

    fun onAction(action: EvtaRenExternalAction) {
        // A dialog is asked for once: any later action closes the request.
        mutableState.update { it.copy(showDistributorDialog = false, showAccountTypeDialog = false, showAccountPickerDialog = false) }
        when (action) {
            // Resets the whole screen state but leaves accounts as loaded, so a later kind choice
            // still filters the earlier load.
            EvtaRenExternalAction.ClearState -> mutableState.value = EvtaRenExternalState()
            EvtaRenExternalAction.GetTransferData -> getTransferData()
            // Launched because Channel.send suspends; the effect waits in the buffer until the
            // view collects it.
            EvtaRenExternalAction.CancelTransfer -> viewModelScope.launch { effectChannel.send(EvtaRenExternalEffect.NavigateBack) }
            EvtaRenExternalAction.BankDistributorPickerClick -> mutableState.update { it.copy(showDistributorDialog = true) }
            EvtaRenExternalAction.AccountTypePickerClick -> mutableState.update { it.copy(showAccountTypeDialog = true) }
            is EvtaRenExternalAction.TransferAccountPickerClick -> mutableState.update { it.copy(showAccountPickerDialog = true) }
            EvtaRenExternalAction.DismissError -> mutableState.update { it.copy(networkError = TransferNetworkError()) }
            is EvtaRenExternalAction.DistributorSelected -> mutableState.update {
                // Only the distributor's error is cleared; the other field errors stay until their
                // own fields change or Continue runs again.
                it.copy(selectedDistributor = action.item, validationError = it.validationError.copy(selectedBankError = null))
            }
            is EvtaRenExternalAction.AccountTypeSelected -> mutableState.update { state ->
                val type = AccountType.entries.first { it.presentableName == action.presentableName }
                // Example: with five loaded accounts, two of the chosen kind, toAccounts holds
                // those two and showNoAccountsMessage is false. A kind with no accounts gives an
                // empty list and true.
                val toAccounts = accounts.filter { it.accountType == type }
                // A target account chosen earlier is kept only if it is of the new kind, so
                // switching kinds drops a target of the old kind.
                state.copy(
                    selectedAccountType = type,
                    toAccounts = toAccounts,
                    selectedToAccount = state.selectedToAccount?.takeIf { it.accountType == type },
                    validationError = state.validationError.copy(fromAccountTypeError = null, showNoAccountsMessage = toAccounts.isEmpty())
                )
            }
            is EvtaRenExternalAction.ToAccountSelected -> mutableState.update {
                it.copy(selectedToAccount = action.account, validationError = it.validationError.copy(toAccountError = null))
            }
            is EvtaRenExternalAction.AmountChanged -> mutableState.update {
                // Any edit clears the amount's error; the text itself is not checked until
                // Continue.
                it.copy(amount = action.amount, validationError = it.validationError.copy(inputError = null))
            }
            EvtaRenExternalAction.ContinueButtonClicked -> continueTransfer()
        }
    }

    /** Checks each field; when all are given, on to what moves from the distributor. */
    private fun continueTransfer() {
        // Recomputes all four field errors from the current state in one update, so fixed fields
        // lose their error and empty ones gain it. The target account is flagged only once a kind
        // is chosen, so with no kind only the kind shows an error. The amount takes a comma as its
        // decimal sign: "1,5" becomes 1.5 and passes, while "", "abc" and "0" all end at 0.0 and
        // fail.
        mutableState.update { state ->
            state.copy(
                validationError = state.validationError.copy(
                    selectedBankError = R.string.transfer_holdings_external_choose_bank_error.takeIf { state.selectedDistributor == null },
                    fromAccountTypeError = R.string.transfer_holdings_external_choose_account_type_error
                        .takeIf { state.selectedAccountType == AccountType.NONE },
                    toAccountError = R.string.transfer_holdings_external_choose_to_account_error
                        .takeIf { state.selectedAccountType != AccountType.NONE && state.selectedToAccount == null },
                    inputError = R.string.transfer_holdings_external_amount_error
                        .takeIf { (state.amount.replace(',', '.').toDoubleOrNull() ?: 0.0) <= 0.0 }
                )
            )
        }
        // Read after the update so the check sees the errors just written. showNoAccountsMessage
        // is not part of the check.
        val state = mutableState.value
        val errors = state.validationError
        // All four errors null means a distributor, a kind and a target account were all chosen,
        // and that is what the !! unwraps below rely on.
        if (errors.selectedBankError == null && errors.fromAccountTypeError == null && errors.toAccountError == null && errors.inputError == null) {
            // transferValue carries the amount text unchanged, comma included. isinCodes starts
            // empty because nothing has been chosen to sell yet.
            val args = EvtaRenTransferTypeFragmentArgs(
                categoryCode = state.selectedDistributor!!.distributorName,
                transferValue = state.amount,
                // A general account moves funds only; an investment savings account starts with money.
                transferType = if (state.selectedAccountType == AccountType.GIA) TransferType.FUNDS else TransferType.CASH,
                accountType = state.selectedAccountType,
                isinCodes = emptyArray(),
                accountId = state.selectedToAccount!!.id
            )
            // The state is left as it is, so coming back to this step keeps its choices.
            viewModelScope.launch { effectChannel.send(EvtaRenExternalEffect.ToTransferType(args)) }
        }
    }

    /**
     * Sets isLoading, then calls the two endpoints one after the other in viewModelScope; the
     * state changes again only after both return.
     */
    private fun getTransferData() {
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val distributors = service.externalDistributors()
            val result = service.accounts()
            // Both calls must succeed. If only one does, neither result is applied and accounts
            // keeps its earlier value.
            if (distributors is RepoResult.Success && result is RepoResult.Success) {
                // A null list becomes empty. toAccounts is refiltered for any kind already chosen,
                // which covers a reload that happens after a kind was picked.
                accounts = result.data.accounts.orEmpty()
                mutableState.update { state ->
                    state.copy(
                        isLoading = false,
                        distributors = distributors.data.distributors.orEmpty(),
                        toAccounts = accounts.filter { it.accountType == state.selectedAccountType }
                    )
                }
            } else {
                // When the distributors call failed, its error is the one shown; otherwise the
                // accounts call's error is. The messages of NetworkError.of's result become the
                // dialog's errors.
                val error = NetworkError.of((distributors as? RepoResult.Error) ?: result as RepoResult.Error)
                mutableState.update { it.copy(isLoading = false, networkError = TransferNetworkError(true, error.messages)) }
            }
        }
    }

    companion object {
        /**
         * Builds the view model with its default service from createService.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory { initializer { EvtaRenExternalViewModel() } }
    }
}
