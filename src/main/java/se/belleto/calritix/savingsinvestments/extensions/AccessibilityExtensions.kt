/*
 * Accessibility and display helpers for savings screens: they scroll a list back to the top,
 * assemble a spoken description for an account row, format an item's content description, space
 * out characters and blank an activity title.
 */
package se.belleto.calritix.savingsinvestments.extensions

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.extensions.isTouchExplorationEnabled
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription

fun RecyclerView.scrollToStart() {
    // With touch exploration on, the scroll is posted to run after pending layout work and
    // animates; otherwise it jumps at once.
    if (context.isTouchExplorationEnabled()) {
        post { smoothScrollToPosition(0) }
    } else {
        scrollToPosition(0)
    }
}

fun buildContentDescription(
    clearingAndAccount: String?,
    value: String?,
    allowedCategories: List<String>,
) = buildString {
    // Every part ends with ". ", so categories [A, B] with a null account and a null value give
    // "A. B. " followed by the no-value string and ". ".
    allowedCategories.forEach { category ->
        append(category)
        append(". ")
    }
    clearingAndAccount?.let {
        append(ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER))
        append(". ")
    }
    value?.let {
        append(ContentDescription.formatMonetaryValue(it, true))
        append(". ")
    } ?: run {
        append(ResourcesUtil.getString(R.string.sni_generic_no_value))
        append(". ")
    }
}

fun Item<*>.withFormattedDescription() =
    formatContentDescription(
        FormatterConfigs()
    )

/**
 * Splitting on the empty string adds empty first and last elements, so "ab" becomes " a b ".
 */
fun String.spaceOutCharacters() =
    split("").joinToString(" ")

fun BaseActivity.clearTitle() {
    // A non-breaking space leaves the title bar blank while the title stays non-empty.
    title = "\u00a0"
}
