package se.belleto.calritix.savingsinvestments.groupie

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Told of an input item's field and its layout when the text typed changes. */
fun interface BindingCallback {
    fun onSetData(editText: EditText?, textInputLayout: TextInputLayout?)
}
