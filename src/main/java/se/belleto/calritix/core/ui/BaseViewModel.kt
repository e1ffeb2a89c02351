package se.belleto.calritix.core.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A screen's view model of the state-action-effect form: the screen sends its [A]ctions to [onAction], shows
 * the [state] and handles each [E]ffect of [effects] once.
 */
abstract class BaseViewModel<S, A, E>(initialState: S) : ViewModel() {

    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S> = mutableState

    private val effectChannel = Channel<E>(Channel.BUFFERED)
    val effects: Flow<E> = effectChannel.receiveAsFlow()

    abstract fun onAction(action: A)

    /** Replaces the state with what [reducer] makes of it. */
    fun reduceState(reducer: (S) -> S) {
        mutableState.value = reducer(mutableState.value)
    }

    fun sendEffect(effect: E) {
        effectChannel.trySend(effect)
    }
}
