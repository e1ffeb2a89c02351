package se.belleto.calritix.lib.accessibility.extensions

import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Moves the screen reader to the item at [position] (e.g. an error banner at the top) once the
 * list has laid it out.
 */
fun RecyclerView.requestFocusOnTitle(position: Int) {
    scrollToPosition(position)
    post {
        findViewHolderForAdapterPosition(position)?.itemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
