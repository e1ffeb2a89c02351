package se.belleto.calritix.feature.approvalsandchoices

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputLayout

/** A field of the contact screens that tells its [InputChangeListener] what is typed and when the keyboard's done key is pressed. */
class ApprovalsAndChoicesInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    interface InputChangeListener {
        fun onTextChanged(inputText: String?)

        fun onActionDone()
    }

    private var listener: InputChangeListener? = null

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            listener?.onTextChanged(s?.toString())
        }
    }

    /** Shows [value] (unless the field holds it already) and reports later changes to [inputChangeListener]. */
    fun bind(value: String?, inputChangeListener: InputChangeListener?) {
        val field = editText ?: return
        listener = null
        field.removeTextChangedListener(watcher)
        if (field.text?.toString().orEmpty() != value.orEmpty()) field.setText(value)
        listener = inputChangeListener
        field.addTextChangedListener(watcher)
        field.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) listener?.onActionDone() }
        }
    }

    /** Stops reporting to the listener (the field is bound to another item). */
    fun release() {
        listener = null
    }
}
