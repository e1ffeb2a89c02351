package se.belleto.calritix.feature.insurance.extensions

import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout

/** Sets an insurance form's field up: an error shown on it goes as soon as its text is changed. */
fun TextInputLayout.setUpInputField() {
    editText?.doAfterTextChanged {
        if (error != null) error = null
    }
}

/** Sets [layout] up as an insurance form's field ([setUpInputField]). */
fun configureInput(layout: TextInputLayout) = layout.setUpInputField()
