/*
 * Edits the amount allocated to one fund in a numeric field, with helper and error texts formatted
 * with the fund name. Text typed by the user is kept in inputText, and on later binds of the same
 * item it is used instead of the constructor amount. Every edit passes the current EditText and
 * its layout to data.onSetData. The binding and watcher fields are set in bind and released in
 * unbind.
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
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.databinding.AmountInputItemBinding
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate
import se.belleto.calritix.savingsinvestments.groupie.BindingCallback
import se.belleto.calritix.savingsinvestments.utils.InputFilterMinMax

internal class EditAllocationItem(
    isin: String,
    private val hint: String?,
    name: String,
    private val amount: String,
    private val suffix: String?,
    private var required: Boolean,
    private val data: BindingCallback
) : Item<ViewHolder>(
    Objects.hash(
        isin,
        hint,
        name,
        amount,
        suffix,
        required,
        R.layout.amount_input_item
    ).toLong()
) {
    /**
     * Copy of the id, which hashes all constructor values including amount and required. isSameAs
     * compares it, so an item with a different amount counts as a different row.
     */
    private val itemId = id

    private var textWatcher: TextWatcher? = null
    private var inputText: String? = null
    private var binding: AmountInputItemBinding? = null

    /**
     * The three texts are resolved once, when the item is created.
     */
    private val helperText: String = ResourcesUtil.getString(
        R.string.sni_monthly_savings_amount_input_helper_text,
        name
    )

    private val emptyErrorText: String = ResourcesUtil.getString(
        R.string.sni_monthly_savings_amount_input_empty_error_text,
        name
    )

    private val minAmountErrorText: String = ResourcesUtil.getString(
        R.string.sni_monthly_savings_amount_input_min_amount_error_text,
        name
    )

    override fun getLayout(): Int = R.layout.amount_input_item

    override fun isSameAs(other: Item<*>): Boolean =
        other is EditAllocationItem && other.itemId == this.itemId

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val amountInputItemBinding = AmountInputItemBinding.bind(viewHolder.itemView)
        binding = amountInputItemBinding

        amountInputItemBinding.editText.apply {
            textWatcher?.let { removeTextChangedListener(it) }

            // A zero amount on a required row is shown as an empty field. For example, amount "0"
            // with required true shows "", so the row gets emptyErrorText below.
            val amountOrEmptySpace = if (amount == "0" && required) "" else amount

            // Uses the text that setText below will show for this item, so the message reflects
            // this item's value.
            val errorMsg = when {
                (inputText ?: amountOrEmptySpace).isEmpty() && required -> emptyErrorText
                // Any required row whose text is not empty gets the minimum-amount message, and a
                // row that is not required gets no error.
                required -> minAmountErrorText
                else -> null
            }

            amountInputItemBinding.textInputLayout.apply {
                hint = this@EditAllocationItem.hint
                suffixText = this@EditAllocationItem.suffix
                helperText = this@EditAllocationItem.helperText
                error = errorMsg
                setTextInputAccessibilityDelegate(
                    TextInputFullAccessibilityDelegate(
                        layout = this,
                        configs = FormatterConfigs(null)
                    )
                )

            }

            imeOptions = EditorInfo.IME_ACTION_DONE
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(inputText ?: amountOrEmptySpace, TextView.BufferType.EDITABLE)

            filters = arrayOf(InputFilterMinMax(Int.MAX_VALUE))

            setSelection(length())
            // Attached after setText, so writing the first value neither stores it in inputText
            // nor calls onSetData.
            doAfterTextChanged {
                inputText = it?.toString()
                data.onSetData(binding?.editText, binding?.textInputLayout)
            }.also { textWatcher = it }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // After the watcher is removed, binding is cleared so this item no longer holds the views
        // of a row that may be reused.
        textWatcher?.let { binding?.editText?.removeTextChangedListener(it) }
        binding = null
    }
}
