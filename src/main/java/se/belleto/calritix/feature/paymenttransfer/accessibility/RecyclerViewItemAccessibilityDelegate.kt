package se.belleto.calritix.feature.paymenttransfer.accessibility

import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus

/** Gives the accessibility focus back to the row at [position] of [recyclerView] once it is laid out again. */
class RecyclerViewItemAccessibilityDelegate(private val position: Int, private val recyclerView: RecyclerView) {

    fun restoreFocus() {
        if (position < 0) return
        recyclerView.post {
            val count = recyclerView.adapter?.itemCount ?: 0
            if (count > 0) recyclerView.findViewHolderForAdapterPosition(position.coerceAtMost(count - 1))?.itemView?.requestAccessibilityFocus()
        }
    }
}

/** The delegate that returns the focus to [position] (none when it is negative), started at once. */
fun createAccessibilityDelegate(position: Int, recyclerView: RecyclerView) =
    RecyclerViewItemAccessibilityDelegate(position, recyclerView).also { it.restoreFocus() }
