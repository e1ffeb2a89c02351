package se.belleto.calritix.ui.error

import androidx.annotation.StringRes

/** A field or row that can show an error message under it. */
interface OakErrorView {
    val isErrorVisible: Boolean
    val errorText: CharSequence?

    fun setErrorText(@StringRes errorTextRes: Int)

    fun setErrorText(errorText: CharSequence?)

    fun setErrorState(errorValue: Boolean)
}
