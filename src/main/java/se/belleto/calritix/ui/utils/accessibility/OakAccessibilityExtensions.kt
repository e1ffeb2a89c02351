package se.belleto.calritix.ui.utils.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Marks a list item or view that can show error messages and take accessibility focus on them. */
interface ErrorFocusable

/**
 * The class name a screen reader announces for the view (e.g. Button for a clickable row); null gives back the
 * view's own.
 */
fun View.setAccessibilityClassName(className: CharSequence?) {
    accessibilityDelegate = className?.let {
        object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = it
            }
        }
    }
}

/** Whether a screen reader can focus the view on its own. */
fun View.setAccessibilityFocusable(focusable: Boolean) {
    importantForAccessibility = if (focusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    isFocusable = focusable
}

/** A screen reader reads [label] as this view's label; null drops the label. */
fun View.setLabeledBy(label: View?) {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setLabeledBy(label)
        }
    }
}

/** Asks a screen reader to put its focus on this view first when the window shows. */
fun View.setRequestInitialAccessibilityFocus() {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setRequestInitialAccessibilityFocus(true)
        }
    }
}

/** A screen reader focuses the view as one unit. */
fun View.setScreenReaderFocusable() {
    isScreenReaderFocusable = true
}

/** Enables or disables the view, and tells a screen reader so. */
fun View.setEnabledForAccessibility(enabled: Boolean) {
    isEnabled = enabled
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/** Enables or disables the view, and so its enabled colours and what a screen reader says of it. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
}
