package se.belleto.calritix.ui.utils

import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.ui.error.OakErrorView

/** Lets a [TextInputLayout] show errors as an [OakErrorView]: the error text under the field. */
class TextInputLayoutOakErrorViewAdapter(val textInputLayout: TextInputLayout) : OakErrorView {
    override val isErrorVisible: Boolean get() = textInputLayout.isErrorEnabled && textInputLayout.error != null
    override val errorText: CharSequence? get() = textInputLayout.error

    override fun setErrorText(errorTextRes: Int) = setErrorText(textInputLayout.context.getString(errorTextRes))

    override fun setErrorText(errorText: CharSequence?) {
        textInputLayout.error = errorText
    }

    override fun setErrorState(errorValue: Boolean) {
        if (!errorValue) textInputLayout.error = null
    }
}
