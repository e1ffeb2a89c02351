package se.belleto.calritix.lib.accessibility.extensions

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.ViewCompat

/** Moves the screen reader's focus to [view]. */
fun setAccessibilityFocus(view: View) {
    view.post {
        view.requestFocus()
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}

/** Screen readers announce the view as a heading. */
fun View.setAccessibilityHeading() = ViewCompat.setAccessibilityHeading(this, true)
