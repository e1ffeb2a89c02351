package se.belleto.calritix.lib.accessibility.contentDescription.textinput

import android.view.View
import android.widget.EditText
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.screenreader.ScreenReaderFormatter
import se.belleto.calritix.ui.utils.OakText

/**
 * Reads a text input as one phrase: the configs' title, the hint, the typed value (numbers as the
 * screen reader should speak them) and then the error, or the helper text when there is no error.
 */
class TextInputFullAccessibilityDelegate(
    private val layout: TextInputLayout,
    private val configs: FormatterConfigs
) : TextInputLayout.AccessibilityDelegate(layout) {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val value = layout.editText?.text?.toString().orEmpty()
        val message = if (layout.isErrorEnabled && !layout.error.isNullOrEmpty()) layout.error else layout.helperText
        info.contentDescription = listOf(
            configs.title,
            layout.hint?.toString(),
            ScreenReaderFormatter.format(value, AppLocale.currentLocale(), prefix = ""),
            message?.toString()
        ).filterNot { it.isNullOrBlank() }.joinToString(", ")
        info.className = EditText::class.java.name
        info.isShowingHintText = value.isEmpty()
        info.isContentInvalid = !layout.error.isNullOrEmpty()
    }
}

/** Has [layout]'s field read out as [TextInputFullAccessibilityDelegate] describes. */
fun setupFullAccessibilityDelegate(layout: TextInputLayout, configs: FormatterConfigs) {
    layout.setTextInputAccessibilityDelegate(TextInputFullAccessibilityDelegate(layout, configs))
}

/** The same, for callers that name it so. */
fun TextInputLayout.setFullAccessibilityDelegate(configs: FormatterConfigs) = setupFullAccessibilityDelegate(this, configs)

/** The drop-down arrow of a picker field is read as [description], or as the field's hint when null. */
fun TextInputLayout.setDropdownContentDescription(description: OakText?) {
    endIconContentDescription = description?.resolve(context) ?: hint
}
