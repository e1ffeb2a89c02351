/*
 * Keeps the need step's checkbox answers in a private set and turns them into the state the screen
 * shows. Toggles change only that set and shrink the list of flagged confirmations. Validation
 * compares the set with every enum entry, and only when none is missing does it ask the bank for a
 * price proposal without an income. A successful answer, whose contents are never read, emits a
 * one-off effect that moves on to the income step; a refusal puts the bank's message in the state.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct

/** What the customer confirms on the need step before the income is asked for. */
enum class UnemploymentMandatoryConfirmations {
    PERMANENT_EMPLOYMENT,
    WORKING_HOURS,
    UNEMPLOYMENT_FUND,
    NO_NOTICE
}

internal sealed interface SignUpUnemploymentNeedAction {
    data class ToggleConfirmation(val confirmation: UnemploymentMandatoryConfirmations) : SignUpUnemploymentNeedAction
    data object ValidateMandatoryConfirmations : SignUpUnemploymentNeedAction
}

internal sealed interface SignUpUnemploymentNeedEffect {
    data object ShowIncomeStep : SignUpUnemploymentNeedEffect
}

/** The need step's state: the confirmations still missing after "Fortsätt", and the bank's refusal, if any. */
data class SignUpUnemploymentNeedState(
    val unconfirmed: Set<UnemploymentMandatoryConfirmations> = emptySet(),
    val isLoading: Boolean = false,
    val error: String? = null
)

/**
 * The unemployment sign-up's need step: "Fortsätt"
 * goes on only when all [UnemploymentMandatoryConfirmations] are confirmed, and then only when the bank offers the
 * insurance to the customer (link InsuranceHealthLifeUnemploymentPriceProposal, without an income).
 */
class InsuranceSignUpUnemploymentNeedViewModel(
    application: Application,
    private val product: HealthLifeInsuranceProduct
) : AndroidViewModel(application) {

    /**
     * The source of truth for what is ticked. The state holds only what to flag, so the two are
     * kept apart.
     */
    private val confirmed = mutableSetOf<UnemploymentMandatoryConfirmations>()
    private val mutableState = MutableStateFlow(SignUpUnemploymentNeedState())
    val state: StateFlow<SignUpUnemploymentNeedState> get() = mutableState

    private val effectChannel = Channel<SignUpUnemploymentNeedEffect>(Channel.BUFFERED)
    internal val effects: Flow<SignUpUnemploymentNeedEffect> get() = effectChannel.receiveAsFlow()

    internal fun dispatch(action: SignUpUnemploymentNeedAction) {
        val current = mutableState.value
        when (action) {
            is SignUpUnemploymentNeedAction.ToggleConfirmation -> {
                if (!confirmed.remove(action.confirmation)) confirmed.add(action.confirmation)
                // Toggling can only unflag. If a validation flagged {WORKING_HOURS, NO_NOTICE},
                // ticking WORKING_HOURS leaves {NO_NOTICE}, and unticking it again still leaves
                // {NO_NOTICE} until the next validation.
                mutableState.value = current.copy(unconfirmed = current.unconfirmed - confirmed)
            }
            SignUpUnemploymentNeedAction.ValidateMandatoryConfirmations -> {
                val unconfirmed = UnemploymentMandatoryConfirmations.entries.toSet() - confirmed
                mutableState.value = current.copy(unconfirmed = unconfirmed, error = null)
                // Stops on any missing confirmation, and also while a request is in flight, so a
                // second tap sends no second call.
                if (unconfirmed.isNotEmpty() || current.isLoading) return
                mutableState.value = mutableState.value.copy(isLoading = true)
                getApplication<Application>().loadFromBank(
                    "InsuranceHealthLifeUnemploymentPriceProposal",
                    mapOf("productType" to product.productType?.name),
                    UnemploymentPriceProposalResponse::class.java,
                    {
                        mutableState.value = mutableState.value.copy(isLoading = false)
                        // Sent through the buffered channel, so the effect waits for a collector
                        // instead of being dropped.
                        viewModelScope.launch { effectChannel.send(SignUpUnemploymentNeedEffect.ShowIncomeStep) }
                    },
                    { mutableState.value = mutableState.value.copy(isLoading = false, error = it.generalMessage) }
                )
            }
        }
    }
}
