/*
 * Renders a number input field for a form question and clears its error display once an observed
 * value becomes non-zero. The field starts with the given text. After each later edit it calls the
 * listener with isChecked true, the field and the question's first option, if there is one. Bind
 * registers a text watcher and a lifecycle-bound observer, and unbind removes both, so each bind
 * must be paired with an unbind. errorInfo comes from FormErrorValidation and is set by outside
 * code.
 */
package se.belleto.calritix.feature.salesandservices.components

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.CheckedChangeListener
import se.belleto.calritix.feature.salesandservices.databinding.ListItemFormTextInputBinding
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.utils.ErrorInfo
import se.belleto.calritix.feature.salesandservices.utils.FormErrorValidation

internal class FormTextInputNumberItem(
    val text: String,
    val question: Question?,
    val lifecycleOwner: LifecycleOwner,
    val inputNumberValue: LiveData<Any>,
    val listener: CheckedChangeListener
) : Item<ViewHolder>(), FormErrorValidation {

    private var editText: TextInputEditText? = null
    private var textWatcher: TextWatcher? = null
    private var valueObserver: Observer<Any>? = null

    override var errorInfo: ErrorInfo? = null

    companion object

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemFormTextInputBinding.bind(viewHolder.itemView)
        with(binding) {
            editText = formEditText
            formInputLayout.hint = question?.label
            formInputLayout.placeholderText = question?.placeholder

            // Each bind adds an observer tied to the lifecycle owner; it is removed again on unbind.
            val observer = Observer<Any> { value ->
                val actualValue = (value ?: 0.0) as Double
                if (actualValue != 0.0) {
                    formInputLayout.errorContentDescription = ""
                    formInputLayout.isErrorEnabled = false
                }
            }
            valueObserver = observer
            inputNumberValue.observe(lifecycleOwner, observer)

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
                // The text is set before the watcher is added, so the starting value does not
                // reach the listener.
                setText(this@FormTextInputNumberItem.text)
                addTextChangedListener(textWatcher)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        editText?.removeTextChangedListener(textWatcher)
        textWatcher = null
        // Removing the observer stops a recycled view from having its error cleared because of
        // this item's value.
        valueObserver?.let { inputNumberValue.removeObserver(it) }
        valueObserver = null
    }

    override fun getLayout(): Int = R.layout.list_item_form_text_input
}
