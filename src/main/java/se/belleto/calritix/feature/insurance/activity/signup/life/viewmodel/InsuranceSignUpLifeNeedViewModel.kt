package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.insurance.activity.signup.life.SignUpHealthLifeViewModelEvent
import se.belleto.calritix.feature.insurance.activity.signup.life.SignUpLifeNeedEvent

/**
 * The life sign-up's need step: [errors] are the statements still not confirmed after "Fortsätt"; a sign-up
 * goes on to the amount (income) step, so [showBeneficiary] is false.
 */
data class SignUpLifeNeedState(
    val errors: Set<LifeMandatoryConfirmations> = emptySet(),
    val showBeneficiary: Boolean = false,
    val showInstallationLinks: Boolean = false
)

/**
 * The life sign-up's need step: the customer confirms the six statements of the step; "Fortsätt" goes on only
 * when all are confirmed, and otherwise marks each one not confirmed.
 */
class InsuranceSignUpLifeNeedViewModel : ViewModel() {

    private val confirmed = mutableSetOf<LifeMandatoryConfirmations>()
    private val mutableState = MutableStateFlow(SignUpLifeNeedState())
    private val effects = Channel<SignUpHealthLifeNeedEffect>(Channel.BUFFERED)

    val state: StateFlow<SignUpLifeNeedState> get() = mutableState
    val effect: Flow<SignUpHealthLifeNeedEffect> get() = effects.receiveAsFlow()

    fun handle(event: SignUpHealthLifeViewModelEvent) {
        when (event) {
            is SignUpHealthLifeViewModelEvent.ToggleSwitch -> {
                val confirmation = when (event.switch) {
                    SignUpLifeNeedEvent.SwitchEvent.LivedInSweden -> LifeMandatoryConfirmations.LIVED_IN_SWEDEN
                    SignUpLifeNeedEvent.SwitchEvent.RegularWork -> LifeMandatoryConfirmations.REGULAR_WORK
                    SignUpLifeNeedEvent.SwitchEvent.NotPartly -> LifeMandatoryConfirmations.NOT_PARTLY
                    SignUpLifeNeedEvent.SwitchEvent.NotReceiving -> LifeMandatoryConfirmations.NOT_RECEIVING
                    SignUpLifeNeedEvent.SwitchEvent.NotSubsidized -> LifeMandatoryConfirmations.NOT_SUBSIDIZED
                    SignUpLifeNeedEvent.SwitchEvent.Importance -> LifeMandatoryConfirmations.IMPORTANCE
                }
                if (event.isChecked) confirmed.add(confirmation) else confirmed.remove(confirmation)
                // A switch turned on clears its error; one turned off shows it again only on the next "Fortsätt".
                mutableState.value = mutableState.value.copy(errors = mutableState.value.errors - confirmed)
            }
            SignUpLifeNeedEvent.Next -> {
                val errors = LIFE_CONFIRMATIONS - confirmed
                mutableState.value = mutableState.value.copy(errors = errors)
                if (errors.isEmpty()) send(SignUpHealthLifeNeedEffect.ShowNextScreen)
            }
            SignUpLifeNeedEvent.ToAboutScreen -> send(SignUpHealthLifeNeedEffect.NavigateToAboutScreen)
            SignUpLifeNeedEvent.ShowCompensationBottomSheetThroughLink -> send(SignUpHealthLifeNeedEffect.ShowCompensationBottomSheet)
            SignUpLifeNeedEvent.Cancel -> send(SignUpHealthLifeNeedEffect.Close)
            // The sign-up has no help page; the step hides its link.
            SignUpLifeNeedEvent.CallForHelp -> Unit
        }
    }

    private fun send(effect: SignUpHealthLifeNeedEffect) {
        viewModelScope.launch { effects.send(effect) }
    }

    private companion object {
        /** The statements of the life insurance's need step (the pensioner's statement is the TPD insurance's). */
        val LIFE_CONFIRMATIONS = LifeMandatoryConfirmations.values().toSet() - LifeMandatoryConfirmations.NOT_PENSIONER
    }
}
