package se.belleto.calritix.lib.accessibility.focus

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout

/**
 * Marks form screens whose fields show their errors to a screen reader: such a screen moves the
 * accessibility focus to the first field in error when it validates.
 */
interface FieldErrorFocusHandler {

    /**
     * Brings the first visible field of [fragment]'s view that shows an error into view (scrolling
     * [scrollView] when given) and moves the accessibility focus to it.
     */
    fun scrollToFirstError(fragment: Fragment, scrollView: NestedScrollView?) {
        val field = fragment.view?.let(::firstFieldInError) ?: return
        val rect = Rect(0, 0, field.width, field.height)
        if (scrollView != null) {
            scrollView.offsetDescendantRectToMyCoords(field, rect)
            scrollView.smoothScrollTo(0, rect.top)
        } else {
            field.requestRectangleOnScreen(rect)
        }
        field.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    private fun firstFieldInError(view: View): TextInputLayout? = when {
        view.visibility != View.VISIBLE -> null
        view is TextInputLayout -> view.takeIf { it.error != null }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstFieldInError(view.getChildAt(it)) }
        else -> null
    }
}
