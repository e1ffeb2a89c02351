/*
 * Shows one editable text field as the only item of a groupie Section and drives its error state.
 * setInput and setInputWithDetails each build a new TextInputItem from the constructor's change
 * callback, filter and input type, keep it in textInputItem and swap it into the section.
 * showError then edits that stored item and, if it is bound to a view, its TextInputLayout. Call
 * one of the set methods first, because showError does nothing while no item exists.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import android.text.InputFilter
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem

class TextInputWithAttentionSection(
        private val onValueChange: (String) -> Unit,
        private val inputFilter: InputFilter,
        /** The field's input type (`InputType`). */
        private val inputType: Int
) : Section() {

    /**
     * Null until a set method runs, and replaced on each later call, so showError always acts on
     * the newest item.
     */
    private var textInputItem: TextInputItem? = null

    fun showError(message: String?, isError: Boolean) {
        textInputItem?.run {
            // Fallback order: the given message, then the item's helper text, then the generic
            // empty-field string. Kept only while isError is true, as the item shows it when bound again.
            errorText = if (isError) message ?: helperText.orEmpty().ifEmpty { ResourcesUtil.getString(R.string.generic_error_empty_input_field) } else null
            // Binding is null while the item is not on screen; then only errorText changes, and
            // the item shows it on its next bind.
            binding?.textInputLayout?.isErrorEnabled = isError
            if (isError) {
                binding?.textInputLayout?.error = errorText
            } else {
                binding?.textInputLayout?.error = null
            }
        }
    }

    fun setInput(text: String, suffix: String?, helperText: String?, errorMessage: String?) {
        textInputItem = TextInputItem(
                text = text,
                onValueChange = onValueChange,
                suffix = suffix,
                helperText = helperText,
                hint = null,
                filter = inputFilter,
                inputType = inputType
        ).also { it.errorText = errorMessage }

        // The `!!` cannot fail because the field was just assigned; update replaces the section's
        // contents with this single item, and `true` asks groupie to detect moved items.
        update(listOf(textInputItem!!), true)
    }

    /**
     * Unlike setInput, this accepts null text, which becomes an empty string, and passes details
     * as the field's hint.
     */
    fun setInputWithDetails(text: String?, suffix: String?, helperText: String?, errorMessage: String?, details: String?) {
        textInputItem = TextInputItem(
                text = text.orEmpty(),
                onValueChange = onValueChange,
                suffix = suffix,
                helperText = helperText,
                hint = details,
                filter = inputFilter,
                inputType = inputType
        ).also { it.errorText = errorMessage }

        update(listOf(textInputItem!!), true)
    }
}
