package se.belleto.calritix.lib.accessibility.focus

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.google.android.material.textfield.TextInputLayout

/** Implemented by form screens: moves the accessibility focus to the first field that shows an error. */
interface FieldErrorFocusHandler {

    fun focusFirstError(vararg fields: TextInputLayout) {
        fields.firstOrNull { it.visibility == View.VISIBLE && it.error != null }
            ?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
