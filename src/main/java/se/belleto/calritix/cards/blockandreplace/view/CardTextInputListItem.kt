/*
 * Shows an editable text field inside a Groupie list and reports each edit back through
 * onTextChanged. bind fills in the hint, helper text and starting text and then attaches a fresh
 * watcher. unbind detaches that same watcher, so a recycled view stops calling this item. The
 * watcher also clears a shown error as soon as the field holds text again.
 */
package se.belleto.calritix.cards.blockandreplace.view

import android.text.Editable

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.general.util.AbstractTextWatcher

class CardTextInputListItem(
    val text: String?,
    val onTextChanged: (String?) -> Unit,
    val hint: String,
    val helperText: String
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_card_text_input, hint).toLong()) {

    private var textWatcher: CardTextInputWatcher? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        val inputLayout: TextInputLayout = itemView.findViewById(R.id.card_text_input_layout)
        textWatcher = CardTextInputWatcher(inputLayout)

        val editText: TextInputEditText = itemView.findViewById(R.id.card_input_edit_text)

        inputLayout.helperText = helperText
        inputLayout.hint = hint
        // Enabling error space and clearing any old error means a recycled view never starts with
        // a stale error message.
        inputLayout.isErrorEnabled = true
        inputLayout.error = null

        editText.setText(text)
        // Puts the cursor after the starting text; a null text gives position 0.
        editText.setSelection(text?.length ?: 0)
        // The watcher is attached only after setText, so filling in the starting text does not
        // trigger onTextChanged.
        textWatcher?.let { editText.addTextChangedListener(it) }
    }

    override fun getLayout(): Int {
        return R.layout.list_item_card_text_input
    }

    override fun unbind(holder: ViewHolder) {
        val itemView = holder.itemView

        holder.item = null
        val editText: TextInputEditText = itemView.findViewById(R.id.card_input_edit_text)
        // This must be the same watcher added in bind, which is why it is kept in a field until
        // here.
        editText.removeTextChangedListener(textWatcher)
        textWatcher = null
    }

    private inner class CardTextInputWatcher(private val layout: TextInputLayout) : AbstractTextWatcher() {

        override fun afterTextChanged(s: Editable?) {
            // Every change is reported, including a change to an empty string; the error is
            // cleared only when the new text is not empty.
            onTextChanged(s?.toString())
            if (s != null && s.isNotEmpty()) {
                layout.error = null
            }
        }
    }

    companion object
}
