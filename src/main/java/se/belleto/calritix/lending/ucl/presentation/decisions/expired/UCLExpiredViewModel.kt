package se.belleto.calritix.lending.ucl.presentation.decisions.expired

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/** The expired offer's view model: "Klar" leaves the flow. */
internal class UCLExpiredViewModel : ViewModel() {

    private val closeChannel = Channel<Unit>(Channel.CONFLATED)

    /** Collects the screen's events while its view lives: the flow is closed by [close]. */
    suspend fun setupViewmodelStreamCollection(close: () -> Unit) {
        closeChannel.receiveAsFlow().collect { close() }
    }

    fun onContinueClick() {
        closeChannel.trySend(Unit)
    }
}
