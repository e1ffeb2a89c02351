package se.belleto.calritix.cards.accessibility

import android.content.Context
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription

object CardsAccessibility {

    @JvmStatic
    fun applyContentDescription(item: Item<*>): Item<*> {
        // Every item passed in goes through the same fixed formatter settings.
        return item.formatContentDescription()
    }

    /** The same, for callers that name it so. */
    @JvmStatic
    fun withAccessibility(item: Item<*>): Item<*> = applyContentDescription(item)

    /**
     * Spaces out every digit and asterisk so that screen readers read them one by one,
     * then replaces each asterisk with the hidden-number phrase.
     */
    @JvmStatic
    fun maskCardNumber(context: Context, text: String): String {
        var formatted = text
        // Used inside each run to put a space after every single digit or asterisk.
        val regex = Regex("(\\d|\\*)")
        // Runs of digits and runs of asterisks are matched separately, so "1234****" becomes two
        // runs.
        for (result in Regex("\\d+|\\*+").findAll(text)) {
            // Replaces every occurrence of the run in the text built so far, not only the matched
            // position, so repeated runs are handled more than once.
            formatted = formatted.replace(result.value,
                " ${regex.replace(result.value, "$1 ")} ", false)
        }
        // Collapses the extra spaces added around and between runs; for example "1234****" gives
        // "1 2 3 4 * * * *".
        val spaced = Regex("\\s+").replace(formatted.trim(), " ")
        val hiddenNumberPhrase = context.getString(R.string.card_accessibility_hidden_number)
        // Each asterisk becomes its own phrase, so four asterisks are read as the phrase four
        // times.
        return spaced.replace("*", hiddenNumberPhrase, false)
    }

    @JvmStatic
    fun toggleTalkbackAction(view: View, enabled: Boolean) {
        // Click is added so screen readers offer activation next to the checked state.
        val clickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK
        // Replaces any accessibility delegate already set on the view.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                // The state is captured when this is called, so it must be called again whenever
                // the enabled state changes.
                info.isChecked = enabled
                info.addAction(clickAction)
            }
        })
    }

    /** A phone number read digit by digit ("0 7 0 1 ..."); a leading plus stays. */
    @JvmStatic
    fun phoneNumberContentDescription(context: Context, phoneNumber: String): String =
        phoneNumber.filter { it.isDigit() || it == '+' }.toList().joinToString(" ")
}
