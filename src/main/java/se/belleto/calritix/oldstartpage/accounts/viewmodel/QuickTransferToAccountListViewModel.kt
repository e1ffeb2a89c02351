/*
 * Holds the accounts a quick transfer may go to. It fetches them once on creation and again on
 * each retry. The screen reads the current loading, error or account list from a state flow. It
 * sends actions in through onAction, and one-time effects such as closing come back through a
 * buffered channel.
 */
package se.belleto.calritix.oldstartpage.accounts.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.service.StartPageService

/** An account a quick transfer can go to, as the list shows it. */
data class QuickTransferAccount(val id: String, val name: String, val fullyFormattedNumber: String, val balance: String)

/** The list: [isVisible] while the accounts are fetched, the bank's [errors] or the [accounts]. */
data class QuickTransferState(
    val isVisible: Boolean = true,
    val errors: List<String> = emptyList(),
    val accounts: List<QuickTransferAccount> = emptyList(),
)

/**
 * What the screen can report: an account tapped or a retry pressed.
 */
sealed class QuickTransferAction {
    data class AccountSelected(val account: QuickTransferAccount) : QuickTransferAction()
    object RetryPressed : QuickTransferAction()
}

/**
 * One-time events for the screen, kept apart from the state so that they are not replayed.
 */
sealed class QuickTransferEffect {
    object Dismiss : QuickTransferEffect()
}

/** The accounts of the chosen profile that a quick transfer can go to, fetched from the bank. */
class QuickTransferToAccountListViewModel(
    private val service: StartPageService = createService(StartPageService::class.java),
) : ViewModel() {

    private val mutableState = MutableStateFlow(QuickTransferState())
    val state: StateFlow<QuickTransferState> = mutableState

    /**
     * BUFFERED keeps effects sent while nothing collects. With receiveAsFlow, each effect goes to
     * one collector only once.
     */
    private val effectChannel = Channel<QuickTransferEffect>(Channel.BUFFERED)
    val effects: Flow<QuickTransferEffect> = effectChannel.receiveAsFlow()

    init {
        // The accounts are fetched as soon as the view model is created, before any action.
        fetchAccounts()
    }

    fun onAction(action: QuickTransferAction) {
        when (action) {
            is QuickTransferAction.AccountSelected -> effectChannel.trySend(QuickTransferEffect.Dismiss)
            QuickTransferAction.RetryPressed -> fetchAccounts()
        }
    }

    private fun fetchAccounts() {
        // Resets to the loading state first, so errors or accounts from an earlier try are gone
        // while the request runs.
        mutableState.value = QuickTransferState(isVisible = true)
        viewModelScope.launch {
            mutableState.value = when (val result = service.fetchAccounts()) {
                is RepoResult.Success -> QuickTransferState(
                    isVisible = false,
                    accounts = result.data.accounts.map {
                        // Each account maps to a row with its balance formatted by formatAmount.
                        QuickTransferAccount(it.id, it.name, it.accountNumber, it.balance.formatAmount())
                    },
                )
                is RepoResult.Error -> QuickTransferState(
                    isVisible = false,
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty()
                        .mapNotNull { it.message }
                        .ifEmpty { listOf(ResourcesUtil.getString(R.string.generic_unknown_error)) },
                )
            }
        }
    }
}
