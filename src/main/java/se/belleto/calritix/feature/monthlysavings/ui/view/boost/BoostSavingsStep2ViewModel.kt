/*
 * Keeps the one-off amount of a boost and decides when step 3 may open. Each action goes through
 * dispatch, which builds the next state from a single read of the current one. Cancel and Confirm
 * send navigation effects through a buffered channel that the screen collects. SetStep2Data has to
 * come before Confirm, because Confirm sends nothing without step data, and the amount handed on
 * is whatever SetBoostAmount set last.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData

sealed class BoostSavingsStep2Action {
    /**
     * Takes the step data that step 1 handed on; Confirm passes it on with the amount added.
     */
    data class SetStep2Data(val stepData: BoostStepData) : BoostSavingsStep2Action()

    /** The one-off amount typed or chosen, in kronor. */
    data class SetBoostAmount(val amount: Int) : BoostSavingsStep2Action()

    object Cancel : BoostSavingsStep2Action()

    /**
     * Opens step 3, but only once step data is set and the amount is at least minAmount.
     */
    object Confirm : BoostSavingsStep2Action()
}

sealed class BoostSavingsStep2Effect {
    data class Navigation(val direction: NavDirections) : BoostSavingsStep2Effect()
}

/** Step 2: the one-off amount, at least [minAmount] kronor; the chips offer three amounts. */
data class BoostSavingsStep2UiState(
    val isLoading: Boolean = false,
    val minAmount: Int = MIN_AMOUNT,
    val chipOneAmount: Double = 500.0,
    val chipTwoAmount: Double = 1000.0,
    val chipThreeAmount: Double = 2000.0,
    val amount: Int = 0,
    val stepData: BoostStepData? = null,
)

/** The least a boost buys for, in kronor (as the bank's least monthly amount). */
const val MIN_AMOUNT = 100

/** The back stack's action that leaves the boost to where it was opened. */
internal val cancelBoostDirections: NavDirections = ActionOnlyNavDirections(R.id.cancelBoostSavings)

/** Step 2 of the boost: how much to buy for. */
class BoostSavingsStep2ViewModel : ViewModel() {

    // Starts at amount 0, which is below minAmount, so Confirm sends nothing until an amount is
    // set.
    private val _state = MutableStateFlow(BoostSavingsStep2UiState())
    val state: StateFlow<BoostSavingsStep2UiState> = _state

    // Buffered, so trySend never waits for the screen; each effect reaches one collector, once.
    private val _effects = Channel<BoostSavingsStep2Effect>(Channel.BUFFERED)
    val effects: Flow<BoostSavingsStep2Effect> = _effects.receiveAsFlow()

    fun dispatch(action: BoostSavingsStep2Action) {
        val state = _state.value
        when (action) {
            is BoostSavingsStep2Action.SetStep2Data -> _state.value = state.copy(stepData = action.stepData)
            is BoostSavingsStep2Action.SetBoostAmount -> _state.value = state.copy(amount = action.amount)
            BoostSavingsStep2Action.Cancel -> _effects.trySend(BoostSavingsStep2Effect.Navigation(cancelBoostDirections))
            BoostSavingsStep2Action.Confirm -> {
                val data = state.stepData ?: return
                // An amount of 99 with minAmount 100 stops here and nothing is sent; 100 goes on.
                if (state.amount < state.minAmount) return
                _effects.trySend(
                    BoostSavingsStep2Effect.Navigation(BoostSavingsStep2FragmentDirections.ToStep3Fragment(data.copy(amount = state.amount)))
                )
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Builds whatever class is asked for through its no-argument constructor.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
        }
    }
}
