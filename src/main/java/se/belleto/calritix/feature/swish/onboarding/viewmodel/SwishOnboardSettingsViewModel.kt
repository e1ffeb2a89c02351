/*
 * Sends the chosen account and agreement type to the settings link, then moves on to the agreement
 * step. selectedAccount lives in the SavedStateHandle, so it must be set before
 * selectAgreementType() can send anything. viewState goes to Loading, then to Success or to an
 * error built by toViewState. On success, navigationEvent carries the answer's default link
 * together with the account and type to the agreement fragment.
 */
package se.belleto.calritix.feature.swish.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.api.SwishSettingsRequest
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.belleto.calritix.feature.swish.onboarding.SwishOnboardSettingsFragmentDirections
import se.belleto.calritix.feature.swish.viewmodel.toViewState

/**
 * The settings step: the account Swish payments go to and the agreement type, sent to [signLink];
 * the bank answers with the link the agreement is signed with.
 */
class SwishOnboardSettingsViewModel(
    private val handle: SavedStateHandle,
    private val signLink: Link
) : ViewModel() {

    private val service by lazy { createService(SwishService::class.java) }

    /**
     * Stored in the SavedStateHandle rather than a field, so the choice survives the process being
     * recreated.
     */
    var selectedAccount: Account?
        get() = handle["selectedAccount"]
        set(value) {
            handle["selectedAccount"] = value
        }

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    val viewState: LiveData<ManagedViewState> = mutableViewState

    /**
     * Nullable, so the screen can reset it after navigating.
     */
    val navigationEvent = MutableLiveData<NavDirections?>()

    /** Sends the choice; without an account there is nothing to send. */
    fun selectAgreementType(type: SwishAgreementType) {
        val account = selectedAccount ?: return
        mutableViewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // type.name sends the enum constant's name, for example "SEND_AND_RECEIVE".
            when (val result = service.chooseSettings(signLink.href, SwishSettingsRequest(account.id, type.name))) {
                is RepoResult.Success -> {
                    mutableViewState.value = ManagedViewState.Success
                    // An answer without links or a default link still ends in Success, but no
                    // navigation follows.
                    result.data.links?.getDefaultLink()?.let {
                        navigationEvent.value = SwishOnboardSettingsFragmentDirections.ToSwishOnboardAgreementFragment(it, account, type)
                    }
                }
                is RepoResult.Error -> mutableViewState.value = result.toViewState()
            }
        }
    }
}
