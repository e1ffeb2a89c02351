package se.belleto.calritix.lib.startpagesection.scroll

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Asks a main screen destination to scroll back to its top, e.g. when its tab is chosen again. */
class ScrollHandler {
    private val requests = MutableSharedFlow<Any>(extraBufferCapacity = 1)

    /** The destinations asked to scroll to the top. */
    val scrollRequests: SharedFlow<Any> = requests

    fun requestScrollToTop(destination: Any) {
        requests.tryEmit(destination)
    }
}

val LocalScrollHandler = staticCompositionLocalOf { ScrollHandler() }
