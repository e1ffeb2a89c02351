/*
 * Binds a labelled text field on each bind call. It fills the field from textProvider, then
 * applies the input type, the allowed characters, the length limit, the helper text and the error
 * text. It swaps in a fresh watcher that passes each edit to onInputChange and reruns
 * errorValidator. The binding is kept between bind and unbind so the watcher can update the error
 * text, and unbind detaches the watcher.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import android.text.Editable
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.PersonalDetailsFunction1
import se.belleto.calritix.cards.databinding.EditTextItemBinding
import se.belleto.calritix.general.util.AbstractTextWatcher
import se.belleto.calritix.ui.annotation.LocalUiComponent

// Layout item for an Oak Text Field
// Input can optionally be limited to a given set of characters.
@LocalUiComponent
class EditTextItem(
  val textProvider: () -> String,
  val title: String?,
  val helperText: String? = null,
  val errorText: String?,
  val inputType: Int,
  val allowedChars: String? = null,
  val maxLength: Int?,
  val onInputChange: (String) -> Unit,
  val errorValidator: ((String) -> String?)?,
  val inputFormatter: PersonalDetailsFunction1? = null,
  id: Long
) : Item<ViewHolder>(id) {
  /**
   * Set only while the item is bound; once it is null the watcher no longer touches the error
   * text.
   */
  private var binding: EditTextItemBinding? = null
  /**
   * Kept so that a rebind can remove the old watcher first; otherwise each keystroke would fire
   * one callback per earlier bind.
   */
  private var textListener: InputTextListener? = null

  override fun bind(viewHolder: ViewHolder, position: Int) {
    val rootView = viewHolder.itemView
    val itemBinding = EditTextItemBinding.bind(rootView)
    val titleView = itemBinding.componentOakInput
    val editTextField = itemBinding.inputText
    val titleTextView = itemBinding.title

    // When title is null the title view is left untouched.
    if (title != null) {
      titleTextView.apply {
        text = title
        isVisible = true
      }
    }

    titleView.apply {
      helperText = this@EditTextItem.helperText
      error = errorText
      // With live regions off, setting the error text does not make TalkBack announce it on its
      // own.
      errorAccessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_NONE
      accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_NONE
    }
    // The safe call makes this do nothing if the text field's layout has no helper text view with
    // this id.
    titleView.findViewById<TextView>(R.id.textinput_helper_text)?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

    titleView.setTextInputAccessibilityDelegate(SetupAccessibilityDelegate(
      titleView,
      titleView,
      inputFormatter,
      title
    ))

    // The old watcher is removed before setText, and the new one is added after it, so loading the
    // provided text does not call onInputChange.
    textListener?.let { editTextField.removeTextChangedListener(it) }

    editTextField.run {
      setText(textProvider())
      contentDescription = title
      inputType = this@EditTextItem.inputType
      (allowedChars)?.let {
        // Assigning a DigitsKeyListener also changes the field's input type, so setRawInputType
        // puts the requested type back for the keyboard.
        keyListener = DigitsKeyListener.getInstance(it)
        setRawInputType(this@EditTextItem.inputType)
      }
      (maxLength)?.let {
        // This replaces all existing filters with a single length cap; with maxLength 10, an
        // eleventh character is dropped.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it))
      }
      // A tap puts the cursor at the end of the text.
      setOnClickListener { setSelection(length()) }
      setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          clearFocus()
        }
        // Returning false lets the editor's default handling of the action run after focus is
        // cleared.
        false
      }
    }
    textListener = InputTextListener(onInputChange)
    editTextField.addTextChangedListener(textListener)

    binding = itemBinding
  }

  override fun unbind(viewHolder: ViewHolder) {
    super.unbind(viewHolder)
    binding?.apply {
      componentOakInput.editText?.removeTextChangedListener(textListener)
    }
    binding = null
  }

  override fun getLayout(): Int = R.layout.edit_text_item

  inner class InputTextListener(val onInputChange: (String) -> Unit) : AbstractTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
      // The callback gets the new text first, then the validator result replaces the error; null
      // clears it, for example when the validator accepts the input.
      onInputChange(editable.toString())
      binding?.componentOakInput?.run {
        error = errorValidator?.invoke(editable.toString())
      }
    }
  }

  companion object {
    const val defaultFlags = 0
  }
}
