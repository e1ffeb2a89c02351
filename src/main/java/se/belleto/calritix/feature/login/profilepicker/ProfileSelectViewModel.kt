/*
 * Loads the customer's profiles as soon as it is created and publishes each step as a State in
 * LiveData. The fetched list is kept in memory so the list can be shown again after a failed
 * selection.
 */
package se.belleto.calritix.feature.login.profilepicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.login.api.LoginProfile
import se.belleto.calritix.feature.login.api.LoginRepository

/** The profiles of the logged-in customer and the choice of one. */
class ProfileSelectViewModel : ViewModel() {

    sealed class State {
        data object Loading : State()
        data class Profiles(val profiles: List<LoginProfile>) : State()
        data class Selected(val result: LoginSuccessResult) : State()
        data class Failed(val errorMessages: ErrorMessages?) : State()
    }

    /**
     * Starts as Loading, so the screen shows progress until the fetch returns.
     */
    private val _state = MutableLiveData<State>(State.Loading)
    val state: LiveData<State> = _state

    /**
     * Filled only by a successful fetch. If the fetch failed, onErrorShown shows an empty list.
     */
    private var profiles: List<LoginProfile> = emptyList()

    init {
        viewModelScope.launch {
            _state.value = when (val result = LoginRepository.fetchProfiles()) {
                is RepoResult.Success -> State.Profiles(result.data.also { profiles = it })
                is RepoResult.Error -> State.Failed(result.errorMessages)
            }
        }
    }

    fun select(profile: LoginProfile) {
        // Set before the request starts, so the screen shows progress right away and keeps it
        // until the result replaces it.
        _state.value = State.Loading
        viewModelScope.launch {
            // A success carries the login result that the fragment passes on. An error keeps the
            // server's messages, which may be null.
            _state.value = when (val result = LoginRepository.selectProfile(profile.id)) {
                is RepoResult.Success -> State.Selected(result.data)
                is RepoResult.Error -> State.Failed(result.errorMessages)
            }
        }
    }

    /** After an error the list is shown again. */
    fun onErrorShown() {
        _state.value = State.Profiles(profiles)
    }
}
