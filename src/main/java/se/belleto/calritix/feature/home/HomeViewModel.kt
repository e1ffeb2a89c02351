/*
 * Holds the home screen's state and turns its taps into one-off effects. load runs on creation and
 * again on retry. It starts three fetches at once (accounts, latest transactions, operational
 * messages), waits for all of them and writes every result into the state in one update, each
 * section with its own error flag. Navigation actions leave through a buffered channel read as a
 * flow. Consent and message dismissals change only the state.
 */
package se.belleto.calritix.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.feature.home.model.HomeEffect
import se.belleto.calritix.feature.home.model.HomeState
import se.belleto.calritix.feature.home.sections.accounts.section.state.AccountState
import se.belleto.calritix.feature.home.sections.common.engagementoverview.model.TransactionAccountItem
import se.belleto.calritix.feature.home.sections.operationalmessage.state.OperationalMessagesState
import se.belleto.calritix.lib.accounts.model.response.tde.EngagementAccountLink
import se.belleto.calritix.oldstartpage.common.BasicAccountItem
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService

/**
 * The home screen: the bank's operational messages, the customer's accounts and latest
 * transactions, fetched together when the screen is made; actions become [effect]s.
 */
class HomeViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    private val mutableState = MutableStateFlow(HomeState())

    val state: StateFlow<HomeState> = mutableState

    /**
     * The buffer keeps effects sent while nothing collects until a collector arrives.
     * receiveAsFlow hands each effect to one collector only, so effects are not replayed.
     */
    private val effects = Channel<HomeEffect>(Channel.BUFFERED)

    val effect: Flow<HomeEffect> = effects.receiveAsFlow()

    init {
        load()
    }

    /**
     * Taps that lead elsewhere become effects. Dismissals, consent choices and retry act on the
     * state or reload.
     */
    fun dispatch(action: HomeAction) {
        when (action) {
            is HomeAction.AccountAction.OnAccountClicked -> send(HomeEffect.AccountEffect.OnAccountClicked(action.item))
            HomeAction.AccountAction.OnAccountsHeaderClicked -> send(HomeEffect.AccountEffect.OnAccountsHeaderClicked)
            is HomeAction.TransactionAction.OnTransactionClicked ->
                send(HomeEffect.TransactionEffect.OnTransactionClicked(action.transaction))
            HomeAction.TransactionAction.OnTransactionsHeaderClicked ->
                send(HomeEffect.TransactionEffect.OnTransactionsHeaderClicked)
            // Both consent choices hide the consent request before navigating. It returns only if
            // a later load finds that consent has still not been given.
            HomeAction.DataConsentAction.OnConsentSettingsClicked -> {
                mutableState.update { it.copy(dataConsentRequest = false) }
                send(HomeEffect.DataConsentEffect.NavigateToConsentSettings)
            }
            HomeAction.DataConsentAction.OnCookieConsentClicked -> {
                mutableState.update { it.copy(dataConsentRequest = false) }
                send(HomeEffect.DataConsentEffect.NavigateToCookieConsent)
            }
            // Dismissing only hides the request. No effect is sent.
            HomeAction.DataConsentAction.OnDismissed -> mutableState.update { it.copy(dataConsentRequest = false) }
            is HomeAction.OnOperationalMessageDismissed -> mutableState.update {
                // Removes by position. With messages [a, b, c] and index 1, [a, c] is left. An
                // index outside the list leaves it unchanged.
                val messages = it.operationalMessagesState.messages.filterIndexed { index, _ -> index != action.index }
                it.copy(operationalMessagesState = OperationalMessagesState(messages))
            }
            // Retry fetches all three sections again, not only the one that failed.
            HomeAction.OnRetry -> load()
            // These actions change neither state nor effects.
            HomeAction.OnStop, HomeAction.AnalyticsAction.ScreenLoaded -> Unit
        }
    }

    /**
     * trySend does not suspend, so dispatch can run outside a coroutine. When the buffer is full,
     * the effect is not delivered, and the result is not checked.
     */
    private fun send(effect: HomeEffect) {
        effects.trySend(effect)
    }

    private fun load() {
        // isLoading is set before the coroutine starts, so the loading state shows at once.
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // All three requests start before any await, so they run concurrently, and the state
            // changes only after the slowest one answers.
            val accounts = async { service.fetchAccounts() }
            val transactions = async { service.fetchLatestTransactions(TRANSACTION_COUNT) }
            val messages = async { service.fetchOperationalMessages() }
            val accountsResult = accounts.await()
            val transactionsResult = transactions.await()
            val messagesResult = messages.await()
            // Each section stands on its own. If the accounts fail but the transactions succeed,
            // the accounts section shows its error and the transactions are still listed. A failed
            // messages or transactions fetch leaves an empty list and sets its error flag. The
            // consent request is read from storage again on every load.
            mutableState.update { state ->
                state.copy(
                    isLoading = false,
                    showOperationalMessageError = messagesResult is RepoResult.Error,
                    operationalMessagesState = OperationalMessagesState(
                        (messagesResult as? RepoResult.Success)?.data?.operationalMessages.orEmpty()
                    ),
                    dataConsentRequest = !dataConsentStorage.hasGivenConsent(),
                    accountsSection = when (accountsResult) {
                        is RepoResult.Success -> AccountState(
                            accounts = accountsResult.data.accounts.map { it.toItem() },
                            summary = AccountState.Summary(isSingleBankAccount = accountsResult.data.accounts.size == 1),
                        )
                        is RepoResult.Error -> AccountState(isError = true)
                    },
                    transactions = (transactionsResult as? RepoResult.Success)?.data?.transactions.orEmpty(),
                    isTransactionsError = transactionsResult is RepoResult.Error,
                )
            }
        }
    }

    /**
     * The account's screen, transactions and details are at the bank's `accounts/{id}` links; an investment
     * account's screen at `investment-accounts/{id}`.
     */
    private fun BasicAccountItem.toItem() = TransactionAccountItem(
        account = EngagementAccountLink.EngagementAccount(
            id = id,
            name = name,
            type = type,
            links = EngagementAccountLink.NavigationLinks(Link(if (type == "INVESTMENT") "investment-accounts/$id" else "accounts/$id")),
            transactions = EngagementAccountLink.LinkedResource(EngagementAccountLink.NavigationLinks(Link("accounts/$id/transactions"))),
            details = EngagementAccountLink.LinkedResource(EngagementAccountLink.NavigationLinks(Link("accounts/$id"))),
        ),
        name = name,
        accountNumber = accountNumber,
        balance = balance.formatAmount(),
        accountType = null,
    )

    companion object {
        // The number of latest transactions passed to fetchLatestTransactions.
        private const val TRANSACTION_COUNT = 5
    }
}
