package se.belleto.calritix.lending.util.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout

/** The Mortgage More steps' form and navigation helpers. */

/** The navigation of the graph that holds [fragment]; null for a screen outside one. */
fun findNavController(fragment: Fragment) = runCatching { NavHostFragment.findNavController(fragment) }.getOrNull()

/** Leaves the screen: back a step in the flow's graph, or out of the flow from its first screen. */
fun Fragment.popFragment() {
    val popped = runCatching { NavHostFragment.findNavController(this).popBackStack() }.getOrDefault(false)
    if (!popped) activity?.finish()
}

/** The field is read out (and reached) by screen readers as one element, its label and its text together. */
fun TextInputLayout.focusField() {
    editText?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/** Shows [description] under the field (e.g. the least amount allowed). */
fun TextInputLayout.setInputDescription(description: String?) {
    helperText = description
}

/** The field is reached by screen readers as one element (as [focusField]). */
fun requestAccessibilityFocus(layout: TextInputLayout) = layout.focusField()

/** Screen readers read [description] after the field's hint (e.g. what the amount is). */
fun TextInputLayout.setAccessibilityDescription(description: String?) {
    editText?.contentDescription = listOfNotNull(hint, description).joinToString(", ")
}
