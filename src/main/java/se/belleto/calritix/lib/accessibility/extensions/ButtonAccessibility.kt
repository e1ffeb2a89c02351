package se.belleto.calritix.lib.accessibility.extensions

import android.view.View
import android.widget.Button

/** Screen readers read the view as a button. */
fun View.applyButtonAccessibility() {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: android.view.accessibility.AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = Button::class.java.name
        }
    }
}
