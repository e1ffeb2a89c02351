package se.belleto.calritix.feature.monthlysavings.ui.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Follows the flow while [owner] is started, handing each value to [onEach]. */
fun <T> Flow<T>.collectStateFlow(owner: LifecycleOwner, onEach: (T) -> Unit) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { onEach(it) }
        }
    }
}

/** Hands each value of [flow] to [action] while this owner is started. */
fun <T> LifecycleOwner.observeStateFlow(action: (T) -> Unit, flow: StateFlow<T>) = flow.collectStateFlow(this, action)
