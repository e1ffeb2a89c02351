package se.belleto.calritix.lib.accessibility.extensions

import android.view.View

/** Moves the screen reader's focus to this view (as [setAccessibilityFocus] with the view). */
fun View.setAccessibilityFocus() = setAccessibilityFocus(this)
