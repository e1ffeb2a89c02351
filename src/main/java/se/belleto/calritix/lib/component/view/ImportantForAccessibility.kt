package se.belleto.calritix.lib.component.view

import android.view.View

/** Whether a component is read by a screen reader, as the view's own flags say it. */
enum class ImportantForAccessibility(val value: Int) {
    IMPORTANT_FOR_ACCESSIBILITY_AUTO(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO),
    IMPORTANT_FOR_ACCESSIBILITY_YES(View.IMPORTANT_FOR_ACCESSIBILITY_YES),
    IMPORTANT_FOR_ACCESSIBILITY_NO(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
}
