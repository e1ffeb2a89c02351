package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment

/**
 * The accessibility delegate of a screen's [FocusedHeader]: read as a heading, with the title
 * of the [fragment] that shows it.
 */
class ActionListener(
    private val fragment: InsuranceFragment,
    private val header: FocusedHeader
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isHeading = true
        (fragment.getTitle() ?: header.title.text)?.let { info.contentDescription = it }
    }
}
