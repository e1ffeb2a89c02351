package se.belleto.calritix.lending.util.extensions

import android.view.View
import android.view.ViewGroup

/** A form's field: read by a screen reader as one, with its label and its error. */
fun markAsAccessible(view: View) {
    view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/** A form's container: its fields take the focus before it, and a tap outside them takes it from them. */
fun applyViewDefaults(container: ViewGroup) {
    container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    container.isFocusableInTouchMode = true
}

/** A form's scrolling container: scrolling it hides the keyboard. */
fun androidx.core.widget.NestedScrollView.hideKeyboardOnScroll() {
    setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, oldScrollY ->
        if (scrollY != oldScrollY) se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil.hideKeyboard(view)
    })
}
