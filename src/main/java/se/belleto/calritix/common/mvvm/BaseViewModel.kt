package se.belleto.calritix.common.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** The view model of a [BaseFragment]: its [state] (null until there is one) and its one-time [effects]. */
abstract class BaseViewModel<S, E>(initialState: S? = null) : ViewModel() {

    protected val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S?> = mutableState

    private val effectChannel = Channel<E>(Channel.BUFFERED)
    val effects: Flow<E> = effectChannel.receiveAsFlow()

    /** Whether the bank is being asked. */
    val loading = MutableStateFlow(false)

    protected fun sendEffect(effect: E) {
        effectChannel.trySend(effect)
    }
}
