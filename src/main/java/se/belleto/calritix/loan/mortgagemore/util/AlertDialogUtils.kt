/*
 * Adds a Fragment extension that builds an alert dialog from three string resources (title,
 * description and an OK button), gives it the request key dialogEmployee, and shows it through the
 * parent fragment manager.
 */
package se.belleto.calritix.loan.mortgagemore.util

import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

fun Fragment.showEmployeeDialog() {
    val dialog = AlertDialogFragment.newInstance(OakText(R.string.mortgage_more_employee_dialog_title), OakText(R.string.mortgage_more_employee_dialog_description), OakText(R.string.generic_ok), requestKey = "dialogEmployee")
    dialog.show(parentFragmentManager, "javaClass")
}
