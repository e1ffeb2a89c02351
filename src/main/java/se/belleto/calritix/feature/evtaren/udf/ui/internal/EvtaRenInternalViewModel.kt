/*
 * Drives the first step of an internal move through dispatch. dispatch closes any open
 * account-dialog request, then updates the state or loads the accounts in viewModelScope. The
 * to-account choices are the loaded accounts minus the chosen from account. A reload keeps the
 * selections only where the same ids are still present. NetworkError turns a failed call into the
 * messages to show, for this step and the second one.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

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
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.evtaren.udf.data.TransferHoldingsService
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.sparbankerna.calritix.R

/** The bank's refusal of the last call, as [messages] to show; none when [hasError] is false. */
data class NetworkError(val messages: List<String> = emptyList()) {
    /**
     * True when there is at least one message.
     */
    val hasError: Boolean get() = messages.isNotEmpty()

    companion object {
        /** The messages of [result]: the bank's own, or that it could not be reached. */
        fun of(result: RepoResult.Error<*>): NetworkError {
            // Null when the error is not a RemoteErrorMessages, which leads to the generic
            // message.
            val remote = result.errorMessages as? RemoteErrorMessages
            // General errors come before field errors, and those without a message are skipped.
            // Two general errors and one field error give three messages.
            val messages = remote?.generalErrors?.mapNotNull { it.message }.orEmpty() + remote?.fieldErrors?.mapNotNull { it.message }.orEmpty()
            // A single generic message stands in when the bank gave none.
            return NetworkError(messages.ifEmpty { listOf(ResourcesUtil.getString(R.string.error_dialog_network_error_sending_request)) })
        }
    }
}

data class EvtaRenInternalState(
    val isLoading: Boolean = false,
    val fromAccounts: List<TransferAccount> = emptyList(),
    val toAccounts: List<TransferAccount> = emptyList(),
    val fromAccount: TransferAccount? = null,
    val toAccount: TransferAccount? = null,
    val showFromAccountDialog: Boolean = false,
    val showToAccountDialog: Boolean = false,
    val validationError: ValidationError = ValidationError(),
    val networkError: NetworkError = NetworkError()
)

sealed class EvtaRenInternalAction {
    object GetAccounts : EvtaRenInternalAction()
    object BackPressed : EvtaRenInternalAction()
    object FromAccountSelection : EvtaRenInternalAction()
    object ToAccountSelection : EvtaRenInternalAction()
    object ContinueForward : EvtaRenInternalAction()
    object ClearNetworkError : EvtaRenInternalAction()
    /**
     * Choosing a from account also limits the to choices.
     */
    data class FromAccountSelected(val account: TransferAccount) : EvtaRenInternalAction()
    data class ToAccountSelected(val account: TransferAccount) : EvtaRenInternalAction()
}

sealed class EvtaRenInternalEffect {
    object NavigateBack : EvtaRenInternalEffect()
    data class NavigateToStep2(val fromAccount: TransferAccount, val toAccount: TransferAccount) : EvtaRenInternalEffect()
}

/**
 * The first step of a move between the customer's own investment accounts: the account to move
 * from and the one to move to (any other of the customer's accounts), both required.
 */
class EvtaRenInternalViewModel(
    private val service: TransferHoldingsService = createService(TransferHoldingsService::class.java)
) : ViewModel() {

    /**
     * Only dispatch and getAccounts change this state.
     */
    private val mutableState = MutableStateFlow(EvtaRenInternalState())
    val state: StateFlow<EvtaRenInternalState> = mutableState

    /**
     * A buffered channel read as a flow, so each effect goes to one collector once.
     */
    private val effectChannel = Channel<EvtaRenInternalEffect>(Channel.BUFFERED)
    val effect = effectChannel.receiveAsFlow()

    fun dispatch(action: EvtaRenInternalAction) {
        // An account dialog is asked for once: any later action closes the request.
        mutableState.update { it.copy(showFromAccountDialog = false, showToAccountDialog = false) }
        when (action) {
            EvtaRenInternalAction.GetAccounts -> getAccounts()
            EvtaRenInternalAction.BackPressed -> send(EvtaRenInternalEffect.NavigateBack)
            // The flag is set after the reset at the top of dispatch, so it holds until the next
            // action.
            EvtaRenInternalAction.FromAccountSelection -> mutableState.update { it.copy(showFromAccountDialog = true) }
            EvtaRenInternalAction.ToAccountSelection -> mutableState.update { it.copy(showToAccountDialog = true) }
            EvtaRenInternalAction.ClearNetworkError -> mutableState.update { it.copy(networkError = NetworkError()) }
            is EvtaRenInternalAction.FromAccountSelected -> mutableState.update { state ->
                state.copy(
                    fromAccount = action.account,
                    toAccount = state.toAccount?.takeUnless { it.id == action.account.id },
                    toAccounts = state.fromAccounts.filter { it.id != action.account.id },
                    validationError = state.validationError.copy(noFromAccount = null)
                )
            }
            is EvtaRenInternalAction.ToAccountSelected -> mutableState.update {
                // The to account is not checked against the from account here; only the offered
                // list excludes it.
                it.copy(toAccount = action.account, validationError = it.validationError.copy(noToAccount = null))
            }
            // Reads one state snapshot, so both checks see the same pair.
            EvtaRenInternalAction.ContinueForward -> {
                val state = mutableState.value
                val from = state.fromAccount
                val to = state.toAccount
                if (from != null && to != null) {
                    send(EvtaRenInternalEffect.NavigateToStep2(from, to))
                } else {
                    mutableState.update {
                        it.copy(
                            validationError = ValidationError(
                                noFromAccount = R.string.transfer_holdings_internal_no_from_account_error.takeIf { from == null },
                                noToAccount = R.string.transfer_holdings_internal_no_to_account_error.takeIf { from != null && to == null }
                            )
                        )
                    }
                }
            }
        }
    }

    private fun getAccounts() {
        // The loading flag does not clear an older network error; only a success does.
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = service.accounts()) {
                is RepoResult.Success -> mutableState.update { state ->
                    val accounts = result.data.accounts.orEmpty()
                    state.copy(
                        isLoading = false,
                        fromAccounts = accounts,
                        fromAccount = state.fromAccount?.let { from -> accounts.firstOrNull { it.id == from.id } },
                        toAccounts = accounts.filter { it.id != state.fromAccount?.id },
                        toAccount = state.toAccount?.let { to -> accounts.firstOrNull { it.id == to.id && it.id != state.fromAccount?.id } },
                        networkError = NetworkError()
                    )
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, networkError = NetworkError.of(result)) }
            }
        }
    }

    private fun send(effect: EvtaRenInternalEffect) {
        // Launches a coroutine so that dispatch never suspends.
        viewModelScope.launch { effectChannel.send(effect) }
    }

    companion object {
        /**
         * Builds the view model with its default service.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory { initializer { EvtaRenInternalViewModel() } }
    }
}
