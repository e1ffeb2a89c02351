/*
 * Groupie list item for one text input row that copies its labels, error text and accessibility
 * delegate onto the layout. It attaches a watcher that stores each edit in `text` and reports it
 * through `onValueChange`, and it can apply one input filter such as the nested min-max filter.
 * `unbind` removes the watcher and clears `binding` so a recycled view stops reporting to this
 * item.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.databinding.TextInputBinding
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The item id is hashed once from the constructor's text, helper text and callback, so later edits
 * stored in `text` never change it.
 */
@LocalUiComponent
internal class TextInputItem(
    private var text: String,
    private val onValueChange: (String) -> Unit,
    private val suffix: String?,
    val helperText: String?,
    private val hint: String?,
    private val filter: InputFilter?,
    private val inputType: Int,
    private val fallbackHint: String? = null,
    private val showTitle: Boolean = false,
) : Item<ViewHolder>(Objects.hash(R.layout.text_input, text, helperText, onValueChange).toLong()) {

    /**
     * Accepts an edit only if the whole resulting text parses as a number between the two bounds,
     * which may be given in either order.
     */
    class StyledFilterMinMax(private val minValue: Int, private val maxValue: Int) : InputFilter {

        override fun filter(
            source: CharSequence, // the source String currently in text field
            start: Int, // start index of the source text that changed
            end: Int, // end index of the source text that changed
            dest: Spanned, // the dest String currently in text field
            destStart: Int, // start index of dest text
            destEnd: Int, // end index of dest text
        ): CharSequence? {
            // The candidate is `dest` with its edited range replaced by the new characters. For
            // example, with bounds 0 and 100 and `dest` "9", typing "5" gives 95 and is kept,
            // while typing "0" after "95" gives 950 and is rejected. Text that does not parse,
            // such as a lone "-", is rejected too.
            try {
                // Drop non-breaking spaces and use '.' as decimal separator before parsing
                val input =
                    dest.replaceRange(destStart, destEnd, source.subSequence(start, end)).toString()
                        .replace("\u00a0", ResourcesUtil.getString(R.string.generic_empty)).replace(',', '.')
                        .toDouble()
                if (isInRange(minValue.toDouble(), maxValue.toDouble(), input)) return null
            } catch (nfe: NumberFormatException) {
            }
            // Returning an empty string drops the inserted characters; for a deletion the source
            // is already empty, so the deletion still goes through.
            return ""
        }

        private fun isInRange(a: Double, b: Double, c: Double): Boolean = if (b > a) c in a..b else c in b..a
    }

    /**
     * Read only during bind, so a new value shows after the item is bound again; error display is
     * enabled only when the value is non-empty.
     */
    var errorText: String? = null

    private var textWatcher: TextWatcher? = null
    var binding: TextInputBinding? = null

    override fun getLayout() = R.layout.text_input

    override fun bind(
        viewHolder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        with(viewHolder) {
            val binding = TextInputBinding.bind(itemView)
            val textInput = binding.textInput
            val textInputLayout = binding.textInputLayout
            val title = binding.title

            textInputLayout.apply {
                this.suffixText = suffix
                this.helperText = this@TextInputItem.helperText
                this.hint = this@TextInputItem.hint

                this.error = errorText
                this.isErrorEnabled = !errorText.isNullOrEmpty()

                setTextInputAccessibilityDelegate(
                    TextInputFullAccessibilityDelegate(
                        this,
                        FormatterConfigs(),
                    )
                )
            }

            textInput.apply {
                inputType = this@TextInputItem.inputType
                // Removes the watcher from an earlier bind of this item so that edits are not
                // reported twice.
                textWatcher?.let { removeTextChangedListener(it) }
                textWatcher = doAfterTextChanged { editable ->
                    this@TextInputItem.text = editable.toString()
                    onValueChange(this@TextInputItem.text)
                }
                // With no filter, the view's existing filters are left as they are.
                filter?.let { this.filters = arrayOf(it) }
            }

            title.apply {
                setText(this@TextInputItem.hint)
                if (showTitle) {
                    visibility = View.VISIBLE
                    // Use the fallback hint if given, otherwise the generic amount text
                    textInputLayout.hint = fallbackHint ?: ResourcesUtil.getString(R.string.generic_amount)
                }
            }

            // The watcher is already attached, so this call also fires `onValueChange` with the
            // stored text.
            textInput.setText(text, TextView.BufferType.EDITABLE)

            this@TextInputItem.binding = binding
        }
    }

    /**
     * Left empty because the payload overload above does all the binding.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {}

    override fun unbind(holder: ViewHolder) {
        super.unbind(holder)
        binding?.apply {
            textInput.removeTextChangedListener(textWatcher)
        }
        textWatcher = null
        binding = null
    }
}
