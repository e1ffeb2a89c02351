package se.belleto.calritix.lib.quickbalance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalFieldError
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.quickbalance.api.QuickBalanceResponse
import se.belleto.calritix.lib.quickbalance.api.QuickBalanceService
import se.belleto.calritix.lib.quickbalance.api.QuickTransferRequest
import se.belleto.calritix.lib.quickbalance.model.AccountBalance
import se.belleto.calritix.lib.quickbalance.model.ConfirmationData
import se.belleto.calritix.lib.quickbalance.model.QuickBalanceActionType
import se.belleto.calritix.lib.quickbalance.model.QuickTransferData
import se.belleto.calritix.lib.quickbalance.model.Status
import se.sparbankerna.calritix.R

/** The quick balance: its settings as the customer stored them, and the balance the bank gives for this device. */
class QuickBalanceViewModel : ViewModel() {

    val prefs = Prefs()

    val mutableUiState = MutableStateFlow(UiState())

    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    val navigationState = NavigationState()

    /** The account whose balance is shown; null until the bank has given one. */
    val accountId: String? get() = (uiState.value.status as? Status.Activated)?.accountBalance?.accountId

    private val service: QuickBalanceService
        get() = ListItemUtils.createService(QuickBalanceService::class.java, "create(...)") as QuickBalanceService

    /** The stored quick balance settings, read anew on each access. */
    class Prefs {
        val isShakeEnabled: Boolean get() = QuickBalanceDataConfig.IsShakeEnabledStored.get()
        val isSwipeEnabled: Boolean get() = QuickBalanceDataConfig.IsSwipeUpEnabledStored.get()

        /** The subscription of the account the quick balance shows; null until one is activated. */
        val selectedAccount: String? get() = QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.get().ifEmpty { null }

        val isOnboardingPending: Boolean get() = QuickBalanceDataConfig.ShouldDisplayOnboardingStored.get()
    }

    /** Whether the sheet may send a device that is not activated on to the onboarding: while it is pending. */
    inner class NavigationState {
        val isAllowed: Boolean get() = prefs.isOnboardingPending
    }

    /** Fetches the balance anew (a balance already fetched stays shown meanwhile). */
    fun load() {
        fetchBalance()
    }

    /** Fetches the balance anew unless the one shown is younger than [maxAgeMillis]. */
    fun updateQuickBalanceCache(maxAgeMillis: Long) {
        val shown = (uiState.value.status as? Status.Activated)?.accountBalance
        if (shown == null || System.currentTimeMillis() - shown.timestamp >= maxAgeMillis) fetchBalance()
    }

    private fun fetchBalance() {
        val subscriptionId = prefs.selectedAccount
        if (subscriptionId == null) {
            mutableUiState.update { it.copy(loading = false, error = null, status = Status.NotActivated) }
            return
        }
        mutableUiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            val result = service.fetchBalance(subscriptionId)
            mutableUiState.update { state ->
                when {
                    result is RepoResult.Success -> state.copy(
                        loading = false,
                        status = activated(result.data, state.status as? Status.Activated),
                        balanceReady = true,
                    )
                    // The bank does not know this device's token (never issued, or withdrawn).
                    (result as RepoResult.Error).code == 404 -> state.copy(
                        loading = false,
                        status = Status.NotActivated,
                        balanceReady = false,
                    )
                    else -> state.copy(loading = false, error = UiState.Error(R.string.quick_balance_error_message))
                }
            }
        }
    }

    private fun activated(answer: QuickBalanceResponse, before: Status.Activated?) = Status.Activated(
        accountBalance = AccountBalance(answer.accountId, answer.balance, answer.timestamp),
        refill = QuickTransferData(answer.refillEnabled),
        savings = QuickTransferData(answer.savingsEnabled),
        confirmationData = before?.confirmationData,
    )

    /** Moves [amount] as [type] says; the answer comes back in the status of that type's tab. */
    fun initiateQuickTransfer(type: QuickBalanceActionType, amount: String, product: String) {
        val subscriptionId = prefs.selectedAccount ?: return
        if (amount.isBlank()) {
            updateTransferData(type) {
                it.copy(errorMessages = LocalErrorMessages(fields = listOf(LocalFieldError("amount", R.string.quick_balance_amount_missing))))
            }
            return
        }
        mutableUiState.update { it.copy(loading = true) }
        viewModelScope.launch {
            when (val result = service.transfer(subscriptionId, QuickTransferRequest(type.name, amount, product))) {
                is RepoResult.Success -> {
                    mutableUiState.update { state ->
                        val status = state.status as? Status.Activated ?: return@update state.copy(loading = false)
                        state.copy(
                            loading = false,
                            // The confirmation shows in place of the tabs until the sheet is closed.
                            tabsReady = false,
                            status = status.copy(
                                accountBalance = status.accountBalance.copy(
                                    amount = result.data.balance,
                                    timestamp = System.currentTimeMillis(),
                                ),
                                confirmationData = ConfirmationData(result.data.reference),
                            ),
                        )
                    }
                    updateTransferData(type) { it.copy(confirmationMessage = result.data.reference) }
                }
                is RepoResult.Error -> {
                    mutableUiState.update { it.copy(loading = false) }
                    updateTransferData(type) { it.copy(errorMessages = result.errorMessages) }
                }
            }
        }
    }

    /** Forgets the answer to the last quick transfer once it has been shown. */
    fun clearConfirmationMessageAndError() {
        QuickBalanceActionType.entries.forEach { type ->
            updateTransferData(type) { it.copy(errorMessages = null, confirmationMessage = null) }
        }
    }

    private fun updateTransferData(type: QuickBalanceActionType, change: (QuickTransferData) -> QuickTransferData) {
        mutableUiState.update { state ->
            val status = state.status as? Status.Activated ?: return@update state
            state.copy(
                status = when (type) {
                    QuickBalanceActionType.REFILL -> status.copy(refill = change(status.refill))
                    QuickBalanceActionType.SPONTANEOUS_SAVINGS -> status.copy(savings = change(status.savings))
                },
            )
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { QuickBalanceViewModel() }
        }
    }
}
