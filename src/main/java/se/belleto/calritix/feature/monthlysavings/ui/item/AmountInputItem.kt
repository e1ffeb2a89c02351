/*
 * Shows a numeric amount field with a hint, suffix, helper text and error, and reports every edit
 * back through onEnteredCustomAmount. Its id is a hash of all constructor values, so a change to
 * any of them gives a new id. The watcher kept in textWatcher ties bind and unbind together: bind
 * takes off any earlier watcher before writing the text and attaching a fresh one, and unbind
 * takes it off again. The error state comes only from the errorText passed in.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.AmountInputItemBinding
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class AmountInputItem(
    private val text: String?,
    private val hint: String?,
    private val suffix: String?,
    private val helperText: String?,
    private val errorText: String?,
    private val onEnteredCustomAmount: (value: String) -> Unit
) : Item<ViewHolder>(
    Objects.hash(
        text,
        helperText,
        hint,
        suffix,
        errorText,
        onEnteredCustomAmount
    ).toLong()
) {

    /**
     * Watcher attached by the latest bind. It is kept so it can be taken off the EditText before
     * the view is reused.
     */
    private var textWatcher: TextWatcher? = null

    override fun getLayout(): Int = R.layout.amount_input_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        AmountInputItemBinding.bind(viewHolder.itemView).apply {
            editText.apply {

                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_NUMBER

                // Removes the watcher of a previous bind; setting text before the watcher is
                // attached keeps this initial value from reaching onEnteredCustomAmount.
                textWatcher?.let { removeTextChangedListener(it) }
                setText(this@AmountInputItem.text, TextView.BufferType.EDITABLE)
                // Puts the cursor after the last digit, so typing continues the amount already
                // shown.
                setSelection(length())
                // Removed again in unbind, so a recycled view reports only to the item bound to it.
                doAfterTextChanged { onEnteredCustomAmount(it.toString()) }.also { textWatcher = it }
            }
            textInputLayout.apply {
                hint = this@AmountInputItem.hint
                suffixText = this@AmountInputItem.suffix
                helperText = this@AmountInputItem.helperText
                error = this@AmountInputItem.errorText
                // The error area is enabled only when errorText is non-null, so a null error also
                // turns the area off.
                isErrorEnabled = hasError()

                val delegate = TextInputFullAccessibilityDelegate(
                    layout = this,
                    configs = FormatterConfigs(null)
                )
                setTextInputAccessibilityDelegate(delegate)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        // The view is bound again here only to reach its EditText, so the stored watcher can be
        // removed from it.
        textWatcher?.let { AmountInputItemBinding.bind(viewHolder.itemView).editText.removeTextChangedListener(it) }
        viewHolder.item = null
    }

    fun getErrorText(): CharSequence? = errorText

    fun setErrorText(resId: Int) {
    }

    fun setErrorText(sequence: CharSequence) {
    }

    /**
     * True exactly when errorText is non-null, so even an empty string counts as an error.
     */
    fun hasError(): Boolean = errorText != null

    fun setErrorState(isError: Boolean) {
        // Regardless of value, the final state is determined by [errorText]
    }
}
