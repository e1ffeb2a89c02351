/*
 * Renders a text field for a form question, using the question label as hint and its placeholder
 * as helper text. The field starts with the given text. After each later edit it calls the
 * listener with isChecked true, the field and the question's first option, if there is one.
 * INPUT_TEXT questions are multi-line and have an optional counted limit, while other types get a
 * single length limit. The watcher is created on bind and removed on unbind.
 */
package se.belleto.calritix.feature.salesandservices.components

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.CheckedChangeListener
import se.belleto.calritix.feature.salesandservices.databinding.ListItemFormTextCommentInputBinding
import se.belleto.calritix.feature.salesandservices.model.Question

internal class FormTextInputItem(
    val text: String,
    val question: Question?,
    val listener: CheckedChangeListener
) : Item<ViewHolder>() {

    /**
     * Both fields are kept from bind so that unbind can detach the watcher from the same view.
     */
    private var editText: TextInputEditText? = null
    private var textWatcher: TextWatcher? = null

    companion object {}

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemFormTextCommentInputBinding.bind(viewHolder.itemView)
        with(binding) {
            editText = formEditTextComment
            formInputLayout.hint = question?.label
            formInputLayout.helperText = question?.placeholder
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    listener.invoke(
                        isChecked = true,
                        view = editText,
                        option = question?.options?.firstOrNull()
                    )
                }
            }

            editText?.apply {
                // Filters are reassigned in every branch, so a recycled view never keeps a limit
                // from an earlier question. For example, a maxLength of 250 gives a 250-character
                // filter and a counter out of 250.
                if (question?.controlType == "INPUT_TEXT") {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    minLines = 3
                    isSingleLine = false
                    val maxLength = question?.validators?.maxLength
                    if (maxLength != null) {
                        val finalMaxLength = maxLength.toInt()
                        filters = arrayOf(InputFilter.LengthFilter(finalMaxLength))
                        formInputLayout.isCounterEnabled = true
                        formInputLayout.counterMaxLength = finalMaxLength
                    } else {
                        filters = arrayOf()
                        formInputLayout.isCounterEnabled = false
                    }
                } else {
                    // Question types other than INPUT_TEXT fall back to a 100-character limit when
                    // no maxLength is given.
                    val maxLength = question?.validators?.maxLength?.toInt() ?: 100
                    filters = arrayOf(InputFilter.LengthFilter(maxLength))
                }

                // The text is set before the watcher is added, so filling in the starting value
                // does not call the listener.
                setText(this@FormTextInputItem.text)
                addTextChangedListener(textWatcher)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        editText?.removeTextChangedListener(textWatcher)
        textWatcher = null
    }

    override fun getLayout(): Int = R.layout.list_item_form_text_comment_input
}
