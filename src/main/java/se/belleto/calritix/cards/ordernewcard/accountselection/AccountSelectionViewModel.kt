/*
 * Loads the accounts a debit card can draw on once, when the view model is created, and holds the
 * customer's choice among them. viewState reports loading, success or an error dialog,
 * bankAccounts carries the bare list, and uiState carries the list, the chosen account and its
 * validation error. A choice made before the list arrives is kept in pendingSelection and applied
 * when the list comes.
 */
package se.belleto.calritix.cards.ordernewcard.accountselection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.ordernewcard.accountselection.ui.SelectAccountUiState
import se.belleto.calritix.cards.ordernewcard.accountselection.ui.ValidationError
import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/** The account a new debit card draws on, chosen among those the bank lets a card be connected to. */
class AccountSelectionViewModel : ViewModel(), ManagedViewModel {

    private val service: CardActionsService = CardActionsService.service

    /**
     * Starts as Loading, so the screen waits until the request in init has answered.
     */
    private val state = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = state

    private val accounts = MutableLiveData<List<AccountUiModel>?>(null)

    /** The accounts, once the bank has answered. */
    val bankAccounts: LiveData<List<AccountUiModel>?> = accounts

    private val ui = MutableStateFlow(SelectAccountUiState(emptyList(), null, null))
    val uiState: StateFlow<SelectAccountUiState> = ui

    /**
     * The last id passed to selectAccount, whether or not it matched an account.
     */
    private var pendingSelection: String? = null

    init {
        viewModelScope.launch {
            when (val result = service.debitCardAccounts()) {
                is RepoResult.Success -> {
                    accounts.value = result.data.accounts
                    ui.value = ui.value.copy(accounts = result.data.accounts)
                    // Must run after ui gets the accounts, since selectAccount only searches
                    // ui.value.accounts; for example, an id chosen while that list was still empty
                    // is selected here.
                    pendingSelection?.let(::selectAccount)
                    // Success is set last, so the screen already sees the chosen account when it
                    // stops loading.
                    state.value = ManagedViewState.Success
                }
                is RepoResult.Error -> state.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    fun selectAccount(accountId: String) {
        pendingSelection = accountId
        // An id that is not in the list leaves the current choice and its error as they were.
        ui.value.accounts.firstOrNull { it.id == accountId }?.let {
            ui.value = ui.value.copy(selectedAccount = it, noSelectedAccountError = null)
        }
    }

    /** True when an account is chosen; else the choice shows its error. */
    fun validateSelectedAccount(): Boolean {
        val valid = ui.value.selectedAccount != null
        if (!valid) ui.value = ui.value.copy(noSelectedAccountError = ValidationError.NO_ACCOUNT_SELECTED)
        return valid
    }
}
