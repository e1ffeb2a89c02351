/*
 * Turns each dispatched action into a one-off effect: dispatch sends the effect from
 * viewModelScope into a buffered channel, and effect exposes that channel as a flow.
 */
package se.belleto.calritix.feature.dobminor.udf.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.dobminor.udf.ui.state.DobMinorAction
import se.belleto.calritix.feature.dobminor.udf.ui.state.DobMinorEffect

/** The register-your-child flow (UDF form): each action dispatched becomes an [effect] the screen carries out once. */
class DobMinorViewModel : ViewModel() {

    /**
     * The channel is buffered, so effects sent while no screen collects wait; receiveAsFlow hands
     * each one to a single collector.
     */
    private val effects = Channel<DobMinorEffect>(Channel.BUFFERED)
    val effect: Flow<DobMinorEffect> = effects.receiveAsFlow()

    fun dispatch(action: DobMinorAction) {
        when (action) {
            is DobMinorAction.Navigate -> viewModelScope.launch { effects.send(DobMinorEffect.NavigateTo(action.destination)) }
        }
    }
}
