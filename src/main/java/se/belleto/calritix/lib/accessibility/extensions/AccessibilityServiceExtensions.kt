package se.belleto.calritix.lib.accessibility.extensions

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

/** True when a screen reader (or another accessibility service) is on. */
fun Context.isAccessibilityEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true

/** Has the screen reader read [text] out. */
fun View.announceText(text: CharSequence) = announceForAccessibility(text)

/** True when touch exploration (a screen reader reading what is touched) is on. */
fun Context.isTouchExplorationEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isTouchExplorationEnabled == true

/** Tells a screen reader that [this] (a loading indicator) is shown, when it is. */
fun View.announceLoading() {
    if (isShown) contentDescription?.let { announceForAccessibility(it) }
}

/** The same as [announceLoading]. */
fun View.announceLoadingState() = announceLoading()

/** Lets a screen reader take [this] view with its children as one group. */
fun android.view.View.isAccessibilityTraversalGroup() = androidx.core.view.ViewCompat.setScreenReaderFocusable(this, true)

/** Moves the screen reader's focus to [this] view. */
fun View.focusForAccessibility() = sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED)

/** Has the screen reader read [message] out (as [announceText]). */
fun View.announceAccessibilityMessage(message: CharSequence) = announceText(message)

/** Lets the screen reader stop on the view (a toolbar read as the page's heading). */
fun View.makeAccessibilityFocusable() {
    isFocusable = true
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}
