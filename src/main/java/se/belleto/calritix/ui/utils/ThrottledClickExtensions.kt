package se.belleto.calritix.ui.utils

import android.os.SystemClock
import android.view.View

/** Runs [onClick] on a tap, but not again for a tap within half a second of the last (a double tap). */
fun View.setOnThrottledClickListener(onClick: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 500L) {
            lastClick = now
            onClick()
        }
    }
}
