package se.belleto.calritix.feature.accountmanager.account.overview.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/**
 * What a quick transfer may do with an account: [isDragSource] when a transfer may start from it,
 * [isDropTarget] when money from it may be dropped on another account of the customer.
 */
data class QuickTransferFromAccountInfo(val isDragSource: Boolean, val isDropTarget: Boolean)

/** The account overview as shown: the accounts of each section, and whether they are being loaded. */
data class AccountOverviewState(
    val loading: Boolean = false,
    val transactionAccounts: List<BaseAccount> = emptyList(),
    val disposalAccounts: List<BaseAccount> = emptyList(),
    val savingsAccounts: List<BaseAccount> = emptyList(),
    val hasError: Boolean = false,
)

/** What the overview asks its screen to do once. */
sealed class AccountOverviewEffect {
    /** Shows the account [account] of the section [type]. */
    data class NavigateToAccount(val account: BaseAccount, val type: AccountType) : AccountOverviewEffect()

    /** Opens the quick transfer form from one account to another. */
    data class NavigateToQuickTransfer(val fromAccount: BaseInfoAccount, val toAccount: BaseInfoAccount) :
        AccountOverviewEffect()
}

/**
 * The chosen profile's accounts as the bank groups them. Accounts are told apart by their fully
 * formatted number, which the list rows carry for the quick transfer's drag and drop.
 */
class AccountOverviewViewModel : ViewModel() {

    private val service = createService(AccountManagerService::class.java)

    private val _state = MutableStateFlow(AccountOverviewState())
    val state: StateFlow<AccountOverviewState> = _state

    private val effectChannel = Channel<AccountOverviewEffect>(Channel.BUFFERED)
    val effects: Flow<AccountOverviewEffect> = effectChannel.receiveAsFlow()

    init {
        load()
    }

    fun load() {
        _state.update { it.copy(loading = true, hasError = false) }
        viewModelScope.launch {
            when (val result = service.fetchAccountOverview()) {
                is RepoResult.Success -> _state.value = AccountOverviewState(
                    transactionAccounts = result.data.transactionAccounts.orEmpty(),
                    disposalAccounts = result.data.disposalAccounts.orEmpty(),
                    savingsAccounts = result.data.savingsAccounts.orEmpty(),
                )
                is RepoResult.Error -> _state.update { it.copy(loading = false, hasError = true) }
            }
        }
    }

    fun onAccountClick(account: BaseAccount, type: AccountType) {
        effectChannel.trySend(AccountOverviewEffect.NavigateToAccount(account, type))
    }

    private fun accountOf(accountNumber: String): BaseAccount? = with(_state.value) {
        (transactionAccounts + disposalAccounts + savingsAccounts).firstOrNull { it.fullyFormattedNumber == accountNumber }
    }

    /** What a quick transfer may do with the account numbered [accountNumber]; nothing for a row that is no account. */
    fun quickTransferInfo(accountNumber: String): QuickTransferFromAccountInfo {
        val account = accountOf(accountNumber) ?: return QuickTransferFromAccountInfo(false, false)
        return QuickTransferFromAccountInfo(isDragSource = account.quickTransferFrom, isDropTarget = account.quickTransferFrom)
    }

    /** Whether money from an account that [canTransfer] may be dropped on the account numbered [accountNumber]. */
    fun canDrop(accountNumber: String, canTransfer: Boolean): Boolean =
        canTransfer && accountOf(accountNumber)?.quickTransferTo == true

    /** Opens the quick transfer between the two accounts; a drop outside an account does nothing. */
    fun onDrop(fromAccountNumber: String, toAccountNumber: String) {
        val from = accountOf(fromAccountNumber) ?: return
        val to = accountOf(toAccountNumber)?.takeIf { it.quickTransferTo && it != from } ?: return
        effectChannel.trySend(AccountOverviewEffect.NavigateToQuickTransfer(from.toBaseInfoAccount(), to.toBaseInfoAccount()))
    }

    private fun BaseAccount.toBaseInfoAccount() = BaseInfoAccount(
        id = id,
        name = name.orEmpty(),
        accountNumber = fullyFormattedNumber.orEmpty(),
        balance = balance?.toString().orEmpty(),
        currency = currency.orEmpty(),
    )
}
