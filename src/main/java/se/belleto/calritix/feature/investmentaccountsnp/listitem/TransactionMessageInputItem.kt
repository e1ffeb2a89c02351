/*
 * Renders an editable note row in a Groupie list and reports each text change to its owner through
 * callback. bind binds the recycled view and keeps the binding so that showError can update the
 * error later. It then applies the hint, helper text, visibility, error and text, and attaches a
 * watcher. unbind detaches that watcher and drops the binding, so typing in a recycled view never
 * reaches an item that is no longer shown. If showError is called while the item is unbound, it
 * only stores the text, and the next bind applies it.
 */
package se.belleto.calritix.feature.investmentaccountsnp.listitem

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentaccountsnp.databinding.InvestmentAccountSnpInputItemBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class TransactionMessageInputItem(
    var message: String,
    var errorText: String,
    private val callback: (String) -> (Unit),
    var showNote: Boolean
) : Item<ViewHolder>() {

    /**
     * Hashing the class name with the layout gives every instance the same view type, so their
     * views can be recycled for one another.
     */
    override fun getViewType(): Int {
        return Objects.hash(
            TransactionMessageInputItem::class.java.simpleName,
            layout
        )
    }

    override fun getLayout(): Int {
        return R.layout.investment_account_snp_input_item
    }

    private var binding: InvestmentAccountSnpInputItemBinding? = null

    private var textWatcher: TextWatcher? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.let { view ->
            val itemBinding = InvestmentAccountSnpInputItemBinding.bind(view)
            val editText = itemBinding.editText
            binding = itemBinding

            val res = view.context

            itemBinding.parentLayout.run {
                hint = res.getString(R.string.sni_generic_note_to_self)
                helperText = res.getString(
                    R.string.investment_account_deposit_withdrawal_transfer_note_helper,
                    16
                )

                visibility = if (showNote) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // Set error
            showError(errorText)

            editText.run {
                // Set initial input type and text
                inputType = InputType.TYPE_CLASS_TEXT
                // The text is set before the watcher is attached, so filling in message here does
                // not call callback.
                setText(message, TextView.BufferType.EDITABLE)

                // This 16-character limit is the same number passed into the helper text above.
                filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(16)
                )

                imeOptions = EditorInfo.IME_ACTION_DONE
                val newWatcher = TransactionMessageTextWatcher(this@TransactionMessageInputItem).apply {
                    addTextChangedListener(this)
                }
                textWatcher = newWatcher
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        // The watcher is removed before the binding is cleared, so a recycled EditText cannot call
        // this item's callback.
        binding?.editText?.removeTextChangedListener(textWatcher)
        textWatcher = null
        binding = null

        super.unbind(viewHolder)
    }

    private class TransactionMessageTextWatcher(private val root: TransactionMessageInputItem) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is passed on as an empty string.
            root.callback(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // No-op
        }
    }

    fun showError(error: String) {
        errorText = error
        binding?.parentLayout?.error = error
    }
}
