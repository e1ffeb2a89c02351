package se.belleto.calritix.cards.view.oakcomponentsitems

import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.cards.creditcardlimit.PersonalDetailsFunction1

/**
 * Reads a text field of [EditTextItem] as its [title] and what is typed in [inputLayout], told by
 * [formatter] where one is given (a phone number digit by digit).
 */
class SetupAccessibilityDelegate(
    layout: TextInputLayout,
    private val inputLayout: TextInputLayout,
    private val formatter: PersonalDetailsFunction1?,
    private val title: String?
) : TextInputLayout.AccessibilityDelegate(layout) {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val text = inputLayout.editText?.text?.toString().orEmpty()
        val spoken = if (text.isEmpty()) null else formatter?.invoke(text) as? String ?: text
        info.text = listOfNotNull(title, spoken).joinToString(", ")
    }
}
