/*
 * A Groupie list item that shows a numeric, clearable text field with an optional suffix, holding
 * the current text and an onTextChanged callback. Its error text is kept in errorHolder so it
 * survives rebinding: applyErrorText writes both the stored value and the bound layout, and bind
 * copies the stored value back. Each bind attaches a new text watcher and editor action listener.
 * unbind removes the watcher and drops the layout reference, so every bind needs a matching
 * unbind.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityText

@LocalUiComponent
class TryggaTextInputItem(
    internal var text: String,
    private val suffix: String?,
    internal val onTextChanged: (String) -> Unit
) : Item<ViewHolder>(), OakErrorView {

    /**
     * These settings are fixed, not passed in. The title is empty, so bind hides the title view;
     * the label is an empty string and never null, so the OakText(0) branch in bind is not taken.
     */
    private val placeholderRes: Int = R.string.healthlife_insurance_edit_unemployment_update_income_placeholder
    private val numericInput: Boolean = true
    private val clearable: Boolean = true
    private val title: String = ""
    private val accessibilityLabel: String? = ""

    /**
     * Holds the error across rebinds; an empty value means no error, which isErrorVisible relies
     * on.
     */
    private var errorHolder: CharSequence = ""
    /**
     * Set only while bound: null before bind and after unbind.
     */
    @JvmField
    var textInputLayout: TextInputLayout? = null
    private var textWatcher: TryggaTextWatcher? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.findViewById<OakExplanationCopy>(R.id.title).apply {
            setText(title)
            isVisible = title.isNotEmpty()
        }

        // Only the container itself is kept out of accessibility; the input below gets its own
        // accessibility text and delegate.
        view.findViewById<LinearLayout>(R.id.input_linear_layout)
            .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        textInputLayout = view.findViewById<TextInputLayout>(R.id.text_input).apply {
            setAccessibilityText(
                (if (accessibilityLabel != null) OakText(accessibilityLabel) else OakText(0)).resolve(context).toString()
            )

            if (clearable == true) {
                endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
            } else {
                endIconMode = TextInputLayout.END_ICON_NONE
            }

            setHint(placeholderRes)

            // Restores any error that was set while the item was unbound.
            error = errorHolder

            // The text is set before this bind's watcher is attached, so restoring it does not
            // reach that watcher.
            editText?.setText(text)

            editText?.inputType = if (!numericInput) {
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            } else {
                InputType.TYPE_CLASS_NUMBER
            }

            editText?.imeOptions = EditorInfo.IME_ACTION_NEXT

            // A new watcher is made on every bind and removed in unbind; without that removal,
            // watchers would stack up on a recycled EditText.
            textWatcher = TryggaTextWatcher(this@TryggaTextInputItem, this)
            suffixText = suffix
            editText?.addTextChangedListener(textWatcher)

            setFullAccessibilityDelegate(FormatterConfigs())

            editText?.setOnEditorActionListener(EditorActionListener(this@apply))
        }
    }

    override fun getLayout(): Int = R.layout.edit_unemployment_list_item_text_input

    /**
     * Only disabling clears the error; enabling does nothing until an error text is set.
     */
    override fun setErrorState(isErrorFeedbackEnabled: Boolean) {
        if (!isErrorFeedbackEnabled) {
            applyErrorText("")
        }
    }

    override fun setErrorText(resId: Int) {
        applyErrorText(ResourcesUtil.getString(resId))
    }

    /**
     * A null sequence clears the error, just as an empty string does.
     */
    override fun setErrorText(sequence: CharSequence?) {
        applyErrorText(sequence ?: "")
    }

    /**
     * Reads the live view, so it returns null while unbound even when errorHolder still holds an
     * error; isErrorVisible uses the stored value instead.
     */
    override val errorText: CharSequence?
        get() = textInputLayout?.error

    override val isErrorVisible: Boolean
        get() = errorHolder.isNotEmpty()

    internal fun applyErrorText(text: CharSequence) {
        errorHolder = text
        textInputLayout?.error = text
    }

    /**
     * Clears the holder's item reference and detaches the watcher and layout, so a recycled view
     * no longer points at this item.
     */
    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null
        textInputLayout?.editText?.removeTextChangedListener(textWatcher)
        textInputLayout = null
        textWatcher = null
    }
}
