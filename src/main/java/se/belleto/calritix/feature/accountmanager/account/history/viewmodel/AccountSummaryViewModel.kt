/*
 * Loads an account's summary from the bank service and exposes it as a State flow. Screen events
 * arrive as Action values, and one-time navigation or dialogs leave as Effect values through a
 * buffered channel. Creating the view model starts the first load; each later load replaces the
 * whole state on success, or keeps the old details and adds the errors on failure. The loaded
 * account, name details and savings goal are kept as properties that actions read, so several
 * actions do nothing, or send null data, until a load has succeeded.
 */
package se.belleto.calritix.feature.accountmanager.account.history.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.engagement.model.savingsgoal.SavingsGoal
import se.belleto.calritix.feature.accountmanager.AccountDetailArguments
import se.belleto.calritix.feature.accountmanager.account.history.AccountSummaryFragmentArgs
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountConditions
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountDetailAmounts
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountInformation
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountNameDetails
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.AccountType

/** The message shown above an account's summary. */
enum class AttentionMessageType { NONE, EXPIRING_FASTRANTEKONTO }

/**
 * An account's summary as shown: its details once the bank has answered ([hasData]), the bank's
 * errors, whether a new payment may start from it ([aemFabNewPaymentEnabled]) and the message above it.
 */
data class State(
    val loadingVisible: Boolean = false,
    val hasData: Boolean = false,
    val errors: List<GeneralError>? = null,
    val aemFabNewPaymentEnabled: Boolean = false,
    val accountInformation: AccountInformation? = null,
    val accountDetailAmounts: AccountDetailAmounts? = null,
    val conditions: AccountConditions? = null,
    val productId: String? = null,
    val transactionsLink: Link? = null,
    val attentionMessageType: AttentionMessageType = AttentionMessageType.NONE,
)

/** What the summary's screen and pages ask of it. */
sealed class Action {
    object CancelAPI : Action()
    object RetryAPI : Action()
    /**
     * Handled exactly like RetryAPI.
     */
    object RefreshSummaryView : Action()
    object DisableLoadingVisible : Action()
    object OnSearchTransactionClick : Action()
    object OnChangeAccountNameClick : Action()
    object OnCreateSavingsGoalClick : Action()
    object OnDeleteSavingsGoalClick : Action()
    object OnChangeSavingsGoalClick : Action()
    object OnSetQuickBalanceClick : Action()
    object OnAccountDetailsLongClick : Action()
    object OnDeleteSavingsGoal : Action()
    object OnFuturePaymentClick : Action()
    /**
     * quickSave picks the quick-save screen for the savings goal instead of a new payment from
     * this account.
     */
    data class OnCreateNewPaymentClick(val quickSave: Boolean) : Action()
    data class OnChangeSavingsGoal(val adult: Boolean) : Action()
}

/** What the summary asks its screen to do once. */
sealed class Effect {
    object NavigateToPaymentOverview : Effect()
    data class NavigateToChangeAccountName(val accountNameDetails: AccountNameDetails) : Effect()
    object NavigateToOpenSavingsGoal : Effect()
    data class NavigateToOpenYouthSavingsGoal(val account: Account?) : Effect()
    data class NavigateToChangeSavingsGoal(val account: Account?, val goal: SavingsGoal?) : Effect()
    object ShowDeleteSavingsGoalAlert : Effect()
    object ShowChangeAdultSavingsGoalAlert : Effect()
    object NavigateBack : Effect()
    data class NavigateToNewPayment(val accountIdentifier: String?) : Effect()
    data class NavigateToQuickSave(val goal: SavingsGoal?) : Effect()
    object NavigateToSearchTransaction : Effect()
    object NetworkError : Effect()
    data class NavigateToFuturePayment(val destinationAccount: Account) : Effect()
    object NavigateToQuickBalance : Effect()
    data class OpenBottomAccountInformationSheetCopyDetails(val selectedAccount: Account?) : Effect()
}

/**
 * The summary of the account [accountArgs] names: its details, amounts and interest from the bank,
 * and the screens its menu and buttons lead to.
 */
class AccountSummaryViewModel(val accountArgs: AccountDetailArguments) : ViewModel() {

    /**
     * Builds the view model from the summary's navigation arguments; any requested class gets an
     * AccountSummaryViewModel, hence the unchecked cast.
     */
    class Factory(private val navArgs: AccountSummaryFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountSummaryViewModel(navArgs.account) as T
    }

    private val service = createService(AccountManagerService::class.java)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /**
     * Buffered, so effects sent before the screen collects wait in the channel; receiveAsFlow
     * hands each one to a single collector, once.
     */
    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    /** The account as the bank gave it, once it has answered. */
    var account: Account? = null
        private set

    var accountNameDetails: AccountNameDetails? = null
        private set

    /**
     * Starts from the navigation argument's goal; a successful load replaces it only when the bank
     * returns a goal, and only a successful deletion clears it.
     */
    var savingsGoal: SavingsGoal? = accountArgs.savingsGoal
        private set

    /**
     * Only the latest load is remembered, so CancelAPI cancels that one.
     */
    private var loadJob: Job? = null

    init {
        // Loading starts as soon as the view model is created, before any screen observes it.
        load()
    }

    /** Savings goals may be changed and removed where the app offers them and the account has one. */
    fun isSavingsGoalActionAllowed(): Boolean = AppConfigStore.getInstance().isSavingsGoalEnabled() && savingsGoal != null

    private fun load() {
        // Without an identifier nothing is fetched and the state stays empty, so hasData never
        // becomes true.
        val id = accountArgs.identifier ?: return
        _state.update { it.copy(loadingVisible = true) }
        loadJob = viewModelScope.launch {
            when (val result = service.fetchAccountSummary(id)) {
                is RepoResult.Success -> {
                    val summary = result.data
                    account = summary.account
                    accountNameDetails = summary.nameDetails
                    summary.savingsGoal?.let { savingsGoal = it }
                    // Success replaces the whole state, which also clears loadingVisible and any
                    // earlier errors. The attention message is matched by enum name, for example
                    // "EXPIRING_FASTRANTEKONTO"; null or any unknown name gives NONE.
                    _state.value = State(
                        hasData = true,
                        aemFabNewPaymentEnabled = summary.newPaymentAllowed == true,
                        accountInformation = AccountInformation(summary.account, summary.accountName),
                        accountDetailAmounts = summary.amounts,
                        conditions = summary.conditions,
                        productId = summary.productId,
                        transactionsLink = summary.transactionsLink,
                        attentionMessageType = summary.attentionMessage
                            ?.let { runCatching { AttentionMessageType.valueOf(it) }.getOrNull() }
                            ?: AttentionMessageType.NONE,
                    )
                }
                is RepoResult.Error -> {
                    // Failure keeps any details already shown and records the bank's general
                    // errors, or an empty list when the messages are not remote ones.
                    _state.update {
                        it.copy(
                            loadingVisible = false,
                            errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                        )
                    }
                    // Only network failures raise the network error dialog; send suspends here
                    // rather than dropping the effect.
                    if (result.isNetworkError()) effects.send(Effect.NetworkError)
                }
            }
        }
    }

    private fun deleteSavingsGoal() {
        val id = accountArgs.identifier ?: return
        viewModelScope.launch {
            // A failed deletion leaves both the goal and the summary unchanged.
            if (service.deleteSavingsGoal(id) is RepoResult.Success) {
                // Cleared before reloading because the reload only replaces the goal when the bank
                // returns one.
                savingsGoal = null
                load()
            }
        }
    }

    fun onAction(action: Action) {
        when (action) {
            Action.CancelAPI -> {
                // Stops the pending load, if any, and leaves the screen; a load that has already
                // finished is unaffected.
                loadJob?.cancel()
                _state.update { it.copy(loadingVisible = false) }
                effects.trySend(Effect.NavigateBack)
            }
            // Both start a fresh load with the loading indicator on.
            Action.RetryAPI, Action.RefreshSummaryView -> load()
            Action.DisableLoadingVisible -> _state.update { it.copy(loadingVisible = false) }
            Action.OnSearchTransactionClick -> effects.trySend(Effect.NavigateToSearchTransaction)
            Action.OnChangeAccountNameClick ->
                accountNameDetails?.let { effects.trySend(Effect.NavigateToChangeAccountName(it)) }
            Action.OnCreateSavingsGoalClick -> effects.trySend(
                if (accountArgs.accountType == AccountType.TDE_SAVINGS) {
                    Effect.NavigateToOpenYouthSavingsGoal(account)
                } else {
                    Effect.NavigateToOpenSavingsGoal
                }
            )
            // Only an alert is shown here; the change or deletion itself happens on the separate
            // OnChangeSavingsGoal and OnDeleteSavingsGoal actions.
            Action.OnDeleteSavingsGoalClick -> effects.trySend(Effect.ShowDeleteSavingsGoalAlert)
            Action.OnChangeSavingsGoalClick -> effects.trySend(Effect.ShowChangeAdultSavingsGoalAlert)
            is Action.OnChangeSavingsGoal -> effects.trySend(Effect.NavigateToChangeSavingsGoal(account, savingsGoal))
            Action.OnDeleteSavingsGoal -> deleteSavingsGoal()
            Action.OnSetQuickBalanceClick -> effects.trySend(Effect.NavigateToQuickBalance)
            is Action.OnCreateNewPaymentClick -> effects.trySend(
                if (action.quickSave) Effect.NavigateToQuickSave(savingsGoal) else Effect.NavigateToNewPayment(accountArgs.identifier)
            )
            // Sent even before loading, in which case the account is null.
            Action.OnAccountDetailsLongClick -> effects.trySend(Effect.OpenBottomAccountInformationSheetCopyDetails(account))
            // Ignored until the account has loaded, since the effect needs a non-null account.
            Action.OnFuturePaymentClick -> account?.let { effects.trySend(Effect.NavigateToFuturePayment(it)) }
        }
    }
}
