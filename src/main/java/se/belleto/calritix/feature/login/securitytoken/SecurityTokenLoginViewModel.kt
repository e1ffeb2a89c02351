package se.belleto.calritix.feature.login.securitytoken

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.login.api.LoginRepository

/**
 * Login with a security token in two steps: the user id gives a control code to key into the
 * token, then the token's response code completes the login.
 */
class SecurityTokenLoginViewModel : ViewModel() {

    sealed class State {
        /** Waiting for the user id. */
        data object EnterUserId : State()
        data object Loading : State()
        /** The token is to be shown [controlCode]; waiting for its response. */
        data class EnterResponse(val controlCode: String) : State()
        /** The login is done and the profile chosen. */
        data class Completed(val result: LoginSuccessResult) : State()
        /** The login is done; the user picks a profile. */
        data object SelectProfile : State()
        /** The bank refused; [errorMessages] says why. */
        data class Failed(val errorMessages: ErrorMessages?, val returnTo: State) : State()
    }

    private val _state = MutableLiveData<State>(State.EnterUserId)
    val state: LiveData<State> = _state

    private var orderRef: String? = null

    /** The kind of token: private or corporate. */
    var method: AuthenticationMethodCode = AuthenticationMethodCode.SECURITY_TOKEN

    fun startOrder(userId: String) {
        _state.value = State.Loading
        viewModelScope.launch {
            _state.value = when (val result = LoginRepository.startSecurityTokenOrder(userId.trim())) {
                is RepoResult.Success -> {
                    orderRef = result.data.orderRef
                    State.EnterResponse(result.data.challenge.orEmpty())
                }
                is RepoResult.Error -> State.Failed(result.errorMessages, State.EnterUserId)
            }
        }
    }

    fun answer(response: String) {
        val ref = orderRef ?: return
        val current = _state.value as? State.EnterResponse ?: return
        _state.value = State.Loading
        viewModelScope.launch {
            _state.value = when (val result = LoginRepository.answerSecurityTokenOrder(ref, response)) {
                is RepoResult.Success -> result.data.result?.let { login ->
                    LoginRepository.onLoginCompleted(login, method)?.let { State.Completed(it) } ?: State.SelectProfile
                } ?: State.Failed(null, current)
                is RepoResult.Error -> State.Failed(result.errorMessages, current)
            }
        }
    }

    /** After an error is shown the screen goes back to the step it was at. */
    fun onErrorShown() {
        (_state.value as? State.Failed)?.let { _state.value = it.returnTo }
    }
}
