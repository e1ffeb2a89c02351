package se.belleto.calritix.ui.utils

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout

/** Empties the field of this layout and clears its error. */
fun TextInputLayout.resetLayout() {
    editText?.text?.clear()
    error = null
}

/** Clears the error of the layout when it shows one. */
fun TextInputLayout.clearErrorIfNeeded() {
    if (error != null) error = null
}

/** Shows [helperText] under the field. */
fun TextInputLayout.setHelperText(helperText: OakText) {
    this.helperText = helperText.resolveText(context)
}

/** True while the layout shows an error. */
fun TextInputLayout.hasError(): Boolean = error != null

/** Clears the error of [layout] as soon as something is typed in this field. */
fun EditText.linkToInputLayout(layout: TextInputLayout) = bindLeasingFee(layout)

/** Clears the error of the leasing fee's [layout] as soon as a fee is typed. */
fun EditText.bindLeasingFee(layout: TextInputLayout) {
    doAfterTextChanged { if (!it.isNullOrBlank()) layout.error = null }
}

/** Shows [oakText] as the field's text. */
fun TextInputLayout.setOakText(oakText: OakText?) {
    editText?.setText(oakText?.resolve(context))
}
