package se.belleto.calritix.common.extensions

import android.os.SystemClock
import android.view.View

/** How long after a click further clicks of the same view are ignored. */
private const val SAFE_CLICK_INTERVAL_MS = 600L

/** A click listener that ignores a second tap that comes right after the first. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            onSafeClick(it)
        }
    }
}

/** Runs [action] on each click of the view. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}
