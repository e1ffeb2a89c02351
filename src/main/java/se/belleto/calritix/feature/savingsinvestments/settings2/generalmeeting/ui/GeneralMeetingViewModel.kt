package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.settings2.api.GeneralMeetingAccountsResponse
import se.belleto.calritix.feature.savingsinvestments.settings2.api.RightToVoteUpdate
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService

/**
 * The general meeting notices: the customer's custody accounts with the right to vote the bank keeps for each,
 * fetched when created; a change is sent to the bank, whose answer is shown as it keeps it.
 */
class GeneralMeetingViewModel : ViewModel() {

    private val service = createService(SniSettingsService::class.java)

    private val _state = MutableStateFlow(GeneralMeetingState())
    val state: StateFlow<GeneralMeetingState> = _state

    private val _effects = Channel<GeneralMeetingEffect>(Channel.BUFFERED)
    val effects: Flow<GeneralMeetingEffect> = _effects.receiveAsFlow()

    init {
        load()
    }

    fun onAction(action: GeneralMeetingAction) {
        when (action) {
            is GeneralMeetingAction.UpdateRightToVoteInformation -> updateRightToVote(action.account)
            GeneralMeetingAction.OpenAccountClicked -> _effects.trySend(GeneralMeetingEffect.NavigateToOpenAccount)
            GeneralMeetingAction.Refresh -> load()
        }
    }

    private fun load() {
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch { show(service.getGeneralMeetingAccounts()) }
    }

    private fun updateRightToVote(account: Account) {
        // The matching account is flipped at once and loading is set, so the switch shows the change while the
        // request is in progress.
        _state.update { state ->
            state.copy(isLoading = true, accounts = state.accounts?.map { if (it.id == account.id) it.copy(rightToVote = !it.rightToVote) else it })
        }
        viewModelScope.launch {
            when (val result = service.updateRightToVote(account.id, RightToVoteUpdate(account.rightToVote))) {
                is RepoResult.Success -> show(result)
                // A refusal shows the accounts as the bank still keeps them.
                is RepoResult.Error -> show(service.getGeneralMeetingAccounts(), rightToVoteError = result)
            }
        }
    }

    private fun show(accounts: RepoResult<GeneralMeetingAccountsResponse>, rightToVoteError: RepoResult.Error<*>? = null) {
        val error = listOfNotNull(accounts as? RepoResult.Error<*>, rightToVoteError).firstOrNull()
        if (error != null && error.isNetworkError()) {
            _state.update { it.copy(isLoading = false) }
            _effects.trySend(GeneralMeetingEffect.NetworkError)
            return
        }
        val data = (accounts as? RepoResult.Success)?.data
        _state.value = stateOf(RightToVoteResult(data?.accounts, data?.accountsMayBeMissing == true, accounts as? RepoResult.Error<*>, rightToVoteError))
    }

    companion object {
        /** The bank's message of [error], or the generic error text. */
        fun toPresentationError(error: RepoResult.Error<*>): PresentationError = GeneralMeetingError.UnknownError(
            (error.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                ?: ResourcesUtil.getString(R.string.network_unknown_internal_error)
        )

        private fun stateOf(result: RightToVoteResult): GeneralMeetingState {
            // With the flag off the warning always shows; with it on, only when the bank says accounts may be missing.
            val warn = !featureFlags.isEnabled("sb-m280_GeneralMeetingsAndromeda") || result.accountsMayBeMissing
            // The accounts error takes priority over the right-to-vote error; Reset clears a previous error.
            val repoError = result.accountsError ?: result.rightToVoteError
            return GeneralMeetingState(
                false,
                result.accounts,
                if (warn) ResourcesUtil.getString(R.string.sni_settings2_general_meeting_accounts_may_be_missing_title) else null,
                if (warn) ResourcesUtil.getString(R.string.sni_settings2_general_meeting_accounts_may_be_missing_text) else null,
                if (repoError == null) PresentationError.Reset else toPresentationError(repoError),
            )
        }
    }
}
