package se.belleto.calritix.feature.approvalsandchoices.extensions

import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

/** Scrolls [recyclerView] to [position] and moves a screen reader's focus there; no position (-1) does nothing. */
fun scrollToPosition(position: Int, recyclerView: RecyclerView) {
    if (position < 0) return
    recyclerView.scrollToPosition(position)
    recyclerView.post {
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            ?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}

/** Gives the field of the row at [position] the focus (unless it has it), so typing goes on there. */
fun recyclerViewFocus(position: Int, recyclerView: RecyclerView) {
    recyclerView.findViewHolderForAdapterPosition(position)?.itemView
        ?.findViewById<EditText>(R.id.contact_input_edit_text)
        ?.takeUnless { it.hasFocus() }?.requestFocus()
}
