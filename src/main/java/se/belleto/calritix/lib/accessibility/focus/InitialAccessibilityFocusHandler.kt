package se.belleto.calritix.lib.accessibility.focus

import android.view.accessibility.AccessibilityEvent
import androidx.fragment.app.Fragment

/**
 * Gives the screen reader's focus to the top of [fragment]'s view each time a view is made for it;
 * [onFocusItemMissing] is told when there is no view to focus.
 */
class InitialAccessibilityFocusHandler(
    fragment: Fragment,
    private val onFocusItemMissing: (() -> Unit)? = null
) {
    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            if (owner == null) return@observe
            val view = fragment.view
            if (view == null) onFocusItemMissing?.invoke()
            else view.post { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        }
    }
}
