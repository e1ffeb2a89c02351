package se.belleto.calritix.feature.paymenttransfer.extensions

import android.view.View

/** Makes [summary] read as one element, spoken as [contentDescription]. */
fun setAccessibilityText(summary: View, contentDescription: String) {
    summary.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    summary.contentDescription = contentDescription
}
