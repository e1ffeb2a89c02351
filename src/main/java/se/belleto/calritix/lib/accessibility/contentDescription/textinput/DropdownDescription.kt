package se.belleto.calritix.lib.accessibility.contentDescription.textinput

import com.google.android.material.textfield.TextInputLayout

/** Screen readers read a dropdown field as its hint, then [description] (or what is chosen) where there is one. */
fun TextInputLayout.setDropdownDescription(description: String?) {
    editText?.contentDescription = listOfNotNull(hint, description ?: editText?.text?.takeIf { it.isNotEmpty() }).joinToString(", ")
}

/** A dropdown field as screen readers read it (see [setDropdownDescription]). */
fun TextInputLayout.setupDropdown(description: String?) = setDropdownDescription(description)
