/*
 * Maps the taps on the move overview to navigation effects, sent once each through a buffered
 * channel read as a flow. No reference to the state flow is kept, so it always holds the normal
 * display state.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.overview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

enum class DisplayState { NORMAL }

data class EvtaRenOverviewState(val displayState: DisplayState = DisplayState.NORMAL)

sealed class EvtaRenOverviewEvent {
    object OnTransferExternalClick : EvtaRenOverviewEvent()
    object OnTransferInternalClick : EvtaRenOverviewEvent()
    object OnOtherTransferClick : EvtaRenOverviewEvent()
    object OnContactUsClick : EvtaRenOverviewEvent()
}

sealed class TransferEffect {
    object NavigateExternalTransfer : TransferEffect()
    object NavigateInternalTransfer : TransferEffect()
    object ShowSpecialEventSchedule : TransferEffect()
}

/** The start of a move of holdings: from another bank, between the customer's own accounts, or something else (contact us). */
class EvtaRenOverviewViewModel : ViewModel() {
    /**
     * Created once and never updated.
     */
    val state: StateFlow<EvtaRenOverviewState> = MutableStateFlow(EvtaRenOverviewState())

    private val effectChannel = Channel<TransferEffect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    fun onEvent(event: EvtaRenOverviewEvent) {
        val effect = when (event) {
            EvtaRenOverviewEvent.OnTransferExternalClick -> TransferEffect.NavigateExternalTransfer
            EvtaRenOverviewEvent.OnTransferInternalClick -> TransferEffect.NavigateInternalTransfer
            // Both the other-move tap and the contact tap lead to the same effect.
            EvtaRenOverviewEvent.OnOtherTransferClick, EvtaRenOverviewEvent.OnContactUsClick -> TransferEffect.ShowSpecialEventSchedule
        }
        viewModelScope.launch { effectChannel.send(effect) }
    }
}
