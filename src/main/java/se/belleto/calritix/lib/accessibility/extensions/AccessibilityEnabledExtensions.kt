package se.belleto.calritix.lib.accessibility.extensions

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** True while a screen reader or another accessibility service is on. */
fun Context.isAccessibilityEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true
