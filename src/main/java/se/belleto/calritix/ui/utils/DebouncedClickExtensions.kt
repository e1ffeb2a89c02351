package se.belleto.calritix.ui.utils

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.common.extensions.setSafeOnClickListener

/** A click listener that takes no second click right after the first. */
fun View.setDebouncedClickListener(onClick: () -> Unit) = setSafeOnClickListener { onClick() }

/** Shows [text] in the field of the input layout. */
fun TextInputLayout.setTextInputOakText(text: OakText) {
    editText?.setText(text.resolve(context))
}
