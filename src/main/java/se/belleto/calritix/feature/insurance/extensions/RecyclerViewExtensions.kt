package se.belleto.calritix.feature.insurance.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The first row the list shows (where focus goes back to after the list changed), or null when empty. */
fun RecyclerView.getFirstView(): View? = if (childCount > 0) getChildAt(0) else null

/**
 * Runs [action] once the list has laid out its rows: after [delayMillis], or on the next frame when null.
 */
fun RecyclerView.scheduleAction(delayMillis: Long?, action: () -> Unit) {
    if (delayMillis == null) post { action() } else postDelayed({ action() }, delayMillis)
}
