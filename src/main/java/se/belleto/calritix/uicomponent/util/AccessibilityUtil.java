package se.belleto.calritix.uicomponent.util;

import android.view.View;
import android.widget.Button;

import se.belleto.calritix.ui.utils.accessibility.OakAccessibilityExtensionsKt;

/** Accessibility helpers of the older components. */
public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    /** A screen reader announces the view as a button. */
    public static void markAsButton(View view) {
        OakAccessibilityExtensionsKt.setAccessibilityClassName(view, Button.class.getName());
    }

    /** A screen reader reads the view and its children as one. */
    public static void groupForAccessibility(View view) {
        view.setFocusable(true);
        view.setScreenReaderFocusable(true);
    }

    /** The view is focusable by a screen reader and announced as a button. */
    public static void setClickableAccessibility(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        markAsButton(view);
    }
}
