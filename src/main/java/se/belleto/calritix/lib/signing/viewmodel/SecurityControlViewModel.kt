package se.belleto.calritix.lib.signing.viewmodel

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.signing.model.SecurityControlResponse
import se.belleto.calritix.lib.signing.model.SecurityControlStatus
import se.belleto.calritix.lib.signing.service.SigningRepository
import se.sparbankerna.calritix.R

/** What the security control screen asks of [SecurityControlViewModel]. */
sealed class Action {
    data class FetchData(val orderReference: String) : Action()
    data class SelectSecurityQuestion(val securityQuestion: String) : Action()
    data object NavigateToInitiate : Action()
    data object NavigateToCustomerCare : Action()
}

sealed class Effect {
    data object NavigateBack : Effect()
    data object NavigateToInitiate : Effect()
    data object NavigateToCustomerCare : Effect()
}

/** A security question as shown: its text and what picking it says. */
data class SecurityControlItem(
    val code: String,
    @StringRes val securityQuestionId: Int,
    @StringRes val userResponseId: Int,
    val status: SecurityControlStatus
)

data class State(
    val isLoading: Boolean = false,
    val error: String? = null,
    val hasBadUser: Boolean = false,
    val securityControls: List<SecurityControlItem> = emptyList()
)

/**
 * The security control before signing: the customer picks the security question that is true of
 * them. A pick the bank accepts lets signing start again (the order no longer asks the control); a
 * pick that makes the bank stop the order marks the customer a bad user of it. Leaving refuses the
 * order at the bank before signing starts again, so it ends refused.
 */
class SecurityControlViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: SigningRepository = SigningRepository()
) : AndroidViewModel(application) {

    val state: StateFlow<State> get() = stateFlow
    private val stateFlow = MutableStateFlow(State())

    private val effectChannel = Channel<Effect>(Channel.BUFFERED)
    val effects: Flow<Effect> = effectChannel.receiveAsFlow()

    private var orderReference: String? = null

    fun onAction(action: Action) {
        when (action) {
            is Action.FetchData -> {
                orderReference = action.orderReference
                load { repository.securityControl(action.orderReference) }
            }
            is Action.SelectSecurityQuestion -> {
                val orderReference = orderReference ?: return
                val item = stateFlow.value.securityControls
                    .firstOrNull { getApplication<Application>().getString(it.securityQuestionId) == action.securityQuestion }
                    ?: return
                if (stateFlow.value.isLoading || stateFlow.value.hasBadUser) return
                load(passedEffect = Effect.NavigateToInitiate) {
                    repository.answerSecurityControl(orderReference, item.code)
                }
            }
            Action.NavigateToInitiate -> viewModelScope.launch {
                orderReference?.let { repository.cancel(it) }
                effectChannel.send(Effect.NavigateToInitiate)
            }
            Action.NavigateToCustomerCare -> effectChannel.trySend(Effect.NavigateToCustomerCare)
        }
    }

    /**
     * Shows the control that [request] answers; once it holds a chosen question that did not stop
     * the order, [passedEffect] follows. An order the bank does not know ends the screen.
     */
    private fun load(passedEffect: Effect? = null, request: suspend () -> RepoResult<SecurityControlResponse>) {
        stateFlow.value = stateFlow.value.copy(isLoading = true)
        viewModelScope.launch {
            when (val result = request()) {
                is RepoResult.Success -> {
                    stateFlow.value = result.data.toState()
                    val passed = !result.data.badUser &&
                        result.data.questions.any { it.status == SecurityControlStatus.CHOSEN }
                    if (passed && passedEffect != null) effectChannel.send(passedEffect)
                }
                is RepoResult.Error -> {
                    if (result.code == 404) effectChannel.send(Effect.NavigateBack)
                    val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                    stateFlow.value = stateFlow.value.copy(
                        isLoading = false,
                        error = message ?: getApplication<Application>().getString(R.string.signing_security_control_error)
                    )
                }
            }
        }
    }

    private fun SecurityControlResponse.toState() = State(
        error = if (badUser) getApplication<Application>().getString(R.string.signing_security_control_bad_user) else null,
        hasBadUser = badUser,
        securityControls = questions.mapNotNull { question ->
            QUESTION_TEXTS[question.question]?.let { (questionId, responseId) ->
                SecurityControlItem(question.question, questionId, responseId, question.status)
            }
        }
    )

    private companion object {
        /** The text of each security question the bank asks, by its code, and what picking it says. */
        val QUESTION_TEXTS = mapOf(
            "OWN_INITIATIVE" to (R.string.signing_security_control_own_initiative to
                R.string.signing_security_control_own_initiative_response),
            "CONTACTED_BY_SOMEONE" to (R.string.signing_security_control_contacted to
                R.string.signing_security_control_contacted_response),
            "HELPED_REMOTELY" to (R.string.signing_security_control_helped_remotely to
                R.string.signing_security_control_helped_remotely_response)
        )
    }
}
