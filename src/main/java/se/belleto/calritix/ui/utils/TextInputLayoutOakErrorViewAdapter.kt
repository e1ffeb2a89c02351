package se.belleto.calritix.ui.utils

import com.google.android.material.textfield.TextInputLayout

/** Shows a field error of the bank under a [TextInputLayout]. */
class TextInputLayoutOakErrorViewAdapter(private val layout: TextInputLayout) {
    var error: CharSequence?
        get() = layout.error
        set(value) {
            layout.error = value
        }
}

/** Removes the field's error, and the room it took. */
fun TextInputLayout.clearError() {
    error = null
    isErrorEnabled = false
}
