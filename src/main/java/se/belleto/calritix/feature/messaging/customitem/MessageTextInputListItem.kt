/*
 * Shows an editable message field in a Groupie list and reports every text change to the caller
 * through onTextChanged. The item id comes from the layout, hint and helperText only. A change to
 * initialText or error therefore keeps the same id. bind creates a fresh binding and watcher and
 * keeps both, so unbind can detach exactly that watcher and drop the references. Typing non-empty
 * text clears both the displayed error and the error property.
 */
package se.belleto.calritix.feature.messaging.customitem

import android.text.Editable
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.messaging.databinding.ListItemMessageTextInputBinding
import se.belleto.calritix.feature.messaging.fragment.TextChangeHandler
import se.belleto.calritix.general.util.AbstractTextWatcher
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class MessageTextInputListItem(
  private val hint: String?,
  private val helperText: String?,
  private val onTextChanged: TextChangeHandler,
  private val initialText: String?,
  var error: String?
) : Item<ViewHolder>(
  Objects.hash(
    R.layout.list_item_message_text_input,
    hint,
    helperText
  ).toLong()
) {
  override fun getLayout(): Int = R.layout.list_item_message_text_input

  /**
   * Kept from bind until unbind so the listener can be removed from the same EditText.
   */
  private var binding: ListItemMessageTextInputBinding? = null

  private var watcher: MessageTextInputWatcher? = null

  override fun bind(viewHolder: ViewHolder, position: Int) {
    val binding = ListItemMessageTextInputBinding.bind(viewHolder.itemView)
    // A new watcher on each bind. It holds this binding's layout so that it clears the error on
    // the right view.
    val watcher = MessageTextInputWatcher(binding.messageTextInputLayout)
    this.watcher = watcher

    with(binding) {
      this@MessageTextInputListItem.binding = binding

      messageTextInputLayout.hint = hint
      messageTextInputLayout.helperText = helperText

      messageTextInputLayout.error = error
      // Both null and an empty string disable the error area.
      messageTextInputLayout.isErrorEnabled = !error.isNullOrEmpty()

      // The text is set before the watcher is attached, so the initial text is never reported to
      // onTextChanged.
      messageInputEditText.setText(initialText)
      // Puts the cursor at the end of the text, or at 0 when initialText is null.
      messageInputEditText.setSelection(initialText?.length ?: 0)

      messageInputEditText.addTextChangedListener(watcher)
    }
  }

  override fun unbind(viewHolder: ViewHolder) {
    viewHolder.item = null
    // Removing the watcher stops a recycled view from reporting edits to this item.
    binding?.messageInputEditText?.removeTextChangedListener(watcher)
    watcher = null
    binding = null
  }

  companion object

  private inner class MessageTextInputWatcher(val layout: TextInputLayout) : AbstractTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
      onTextChanged(editable?.toString())

      // Only non-empty text clears the error. Erasing the field reports null or "" but leaves any
      // error state as it is.
      if (!editable.isNullOrEmpty()) {
        layout.error = null
        layout.isErrorEnabled = false
        // Resetting the property stops a later bind from showing the stale error again.
        error = null
      }
    }
  }
}
