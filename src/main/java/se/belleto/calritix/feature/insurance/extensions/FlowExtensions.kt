package se.belleto.calritix.feature.insurance.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Hands each value of [flow] to [action] while this owner lives. */
fun <T> LifecycleOwner.observeFlow(flow: Flow<T>, action: (T) -> Unit) {
    lifecycleScope.launch { flow.collect { action(it) } }
}
