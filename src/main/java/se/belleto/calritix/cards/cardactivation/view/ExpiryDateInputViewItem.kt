/*
 * Shows the expiry-date input row in a Groupie list. On bind it attaches a text watcher that
 * forwards edits to the given updateInput and clears the field's error on each change, and on
 * unbind it detaches that watcher. Equality and hash depend only on updateInput, so two items
 * built with equal inputs compare as equal.
 */
package se.belleto.calritix.cards.cardactivation.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardactivation.ExpiryDateUpdateInput
import se.belleto.calritix.cards.cardactivation.util.ExpiryDateTextWatcher
import se.belleto.calritix.cards.databinding.ExpiryDateInputViewBinding

class ExpiryDateInputViewItem(
    private val updateInput: ExpiryDateUpdateInput
) : Item<ViewHolder>() {

    /**
     * Set in bind and cleared in unbind, so it is null while the item has no view, and every
     * access goes through safe calls.
     */
    internal var binding: ExpiryDateInputViewBinding? = null
    private var textWatcher: ExpiryDateTextWatcher? = null

    override fun equals(other: Any?): Boolean {
        val item = other as? ExpiryDateInputViewItem ?: return false
        if (this === item) {
            return true
        }
        return updateInput == item.updateInput
    }

    override fun hashCode(): Int {
        return updateInput.hashCode()
    }

    override fun toString(): String {
        return "ExpiryDateInputViewItem(updateInput=$updateInput)"
    }

    override fun getLayout() = R.layout.expiry_date_input_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        binding = ExpiryDateInputViewBinding.bind(viewHolder.itemView)

        textWatcher = ExpiryDateTextWatcher(
            onInputChanged = ::resetValidationError,
            updateInput = updateInput
        )

        binding?.expiryDateInputEditText?.apply {
            addTextChangedListener(textWatcher)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Removes the same watcher instance that bind added, so a recycled view does not keep
        // sending callbacks into this item.
        binding?.expiryDateInputEditText?.removeTextChangedListener(textWatcher)
        textWatcher = null
        binding = null
    }

    private fun resetValidationError() {
        binding?.expiryDateInputTextInputLayout?.error = null
    }
}
