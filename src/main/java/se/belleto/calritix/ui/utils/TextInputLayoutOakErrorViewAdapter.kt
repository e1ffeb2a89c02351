package se.belleto.calritix.ui.utils

import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.ui.error.OakErrorView

/** Shows a field error of the bank under a [TextInputLayout], as an [OakErrorView]. */
class TextInputLayoutOakErrorViewAdapter(val textInputLayout: TextInputLayout) : OakErrorView {
    var error: CharSequence?
        get() = textInputLayout.error
        set(value) {
            textInputLayout.error = value
        }

    override val isErrorVisible: Boolean get() = textInputLayout.error != null
    override val errorText: CharSequence? get() = textInputLayout.error

    override fun setErrorText(errorTextRes: Int) = setErrorText(textInputLayout.context.getString(errorTextRes))

    override fun setErrorText(errorText: CharSequence?) {
        error = errorText
    }

    override fun setErrorState(errorValue: Boolean) {
        if (!errorValue) textInputLayout.clearError()
    }
}

/** Removes the field's error, and the room it took. */
fun TextInputLayout.clearError() {
    error = null
    isErrorEnabled = false
}
