package se.belleto.calritix.lib.accessibility.focus

import android.view.accessibility.AccessibilityNodeInfo
import androidx.fragment.app.Fragment

/**
 * Moves the accessibility focus to the top of [fragment]'s screen each time its view is made, so a screen reader
 * starts at its beginning. Made in the fragment's constructor.
 */
class InitialAccessibilityFocusHandler(private val fragment: Fragment) {
    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            if (owner != null) fragment.view?.let { view ->
                view.post { view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) }
            }
        }
    }
}
