package se.belleto.calritix.feature.transactions.category.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs the last block launched once [delayMillis] pass without another; an earlier one still waiting is dropped. */
class DebouncingLauncher(private val scope: CoroutineScope, private val delayMillis: Long = 300L) {
    private var job: Job? = null

    fun launch(block: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delayMillis)
            block()
        }
    }
}
