package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeMandatoryConfirmations
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedEffect

/**
 * The need step's state: the confirmations still missing after "Fortsätt" (each shows its error), and
 * whether the customer signs up for the TPD insurance alone.
 */
data class SignUpTpdNeedState(
    val unconfirmed: Set<LifeMandatoryConfirmations> = emptySet(),
    val tpdOnly: Boolean = false
)

/**
 * The TPD sign-up's need step: the customer confirms each of [LifeMandatoryConfirmations]; "Fortsätt" goes on
 * only when all are confirmed, and otherwise marks those that are not.
 */
class InsuranceSignUpTpdNeedViewModel : ViewModel() {

    private val confirmed = mutableSetOf<LifeMandatoryConfirmations>()
    private val state = MutableStateFlow(SignUpTpdNeedState())
    private val effects = Channel<SignUpHealthLifeNeedEffect>(Channel.BUFFERED)

    val stateFlow: StateFlow<SignUpTpdNeedState> get() = state
    val effectsFlow: Flow<SignUpHealthLifeNeedEffect> get() = effects.receiveAsFlow()

    fun onToggleConfirmation(confirmation: LifeMandatoryConfirmations) {
        if (!confirmed.remove(confirmation)) confirmed.add(confirmation)
        // A switch turned on clears its error; one turned off shows it again only on the next "Fortsätt".
        state.value = state.value.copy(unconfirmed = state.value.unconfirmed - confirmed)
    }

    fun onContinue() {
        val unconfirmed = LifeMandatoryConfirmations.values().toSet() - confirmed
        state.value = state.value.copy(unconfirmed = unconfirmed)
        if (unconfirmed.isEmpty()) send(SignUpHealthLifeNeedEffect.ShowNextScreen)
    }

    fun onReadMoreClicked() = send(SignUpHealthLifeNeedEffect.NavigateToAboutScreen)

    /** The sign-up has no help page (the customer service's numbers); the step hides its link. */
    fun onHelpClicked() = Unit

    /**
     * The ongoing-signing dialog's answers. The step starts no signing and is never told of an ongoing one (the
     * approval step is not in the build), so it never shows that dialog.
     */
    fun showEsigningScreen(orderRef: String) = Unit

    fun deleteOngoingOrderAndStartNewSignUp() = send(SignUpHealthLifeNeedEffect.ShowNextScreen)

    private fun send(effect: SignUpHealthLifeNeedEffect) {
        viewModelScope.launch { effects.send(effect) }
    }
}
