package se.belleto.calritix.lib.accessibility.focus

import android.view.accessibility.AccessibilityNodeInfo
import androidx.fragment.app.Fragment

/**
 * Moves the accessibility focus to the top of [fragment]'s screen each time its view is made, so a screen reader
 * starts at its beginning. Made in the fragment's constructor; [onFocusItemMissing] is told when there is no view
 * to focus.
 */
class InitialAccessibilityFocusHandler(
    private val fragment: Fragment,
    private val onFocusItemMissing: (() -> Unit)? = null
) {
    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            if (owner != null) {
                val view = fragment.view
                if (view == null) onFocusItemMissing?.invoke()
                else view.post { view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) }
            }
        }
    }
}
