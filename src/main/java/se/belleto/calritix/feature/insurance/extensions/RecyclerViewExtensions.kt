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

/**
 * Brings the row at [position] (the last row when null) into view once the list has laid out, unless [isVisible] says
 * it shows already: it is given the row's bounds in the list, the row's position and the list's height.
 */
fun RecyclerView.addScrollListener(position: Int?, isVisible: (android.graphics.Rect, Int, Int) -> Boolean) {
    post {
        val count = adapter?.itemCount ?: return@post
        if (count == 0) return@post
        val target = position ?: (count - 1)
        val row = layoutManager?.findViewByPosition(target)
        val bounds = android.graphics.Rect().also { rect -> row?.getHitRect(rect) }
        if (row == null || !isVisible(bounds, target, height)) smoothScrollToPosition(target)
    }
}
