/*
 * Validates the custom salary percentage when save is tapped. A whole number from 1 to 200
 * inclusive is posted on the activity's fragment manager under "customSalaryPercentKey", carrying
 * the input's text rather than the parsed number, and the screen navigates up. Anything else marks
 * the field with the validation message and scrolls to it.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.view.MenuItem

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

import se.sparbankerna.calritix.R

class CustomSalaryPercentageMenuListener(
    private val fragment: CustomSalaryPercentageFragment
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return try {
            // Null text gives null and the error branch; empty, non-numeric or beyond-Int text
            // throws NumberFormatException, caught below. Example: "150" passes, while "0" and
            // "201" fail the range check.
            val customPercentage = fragment.salaryInput?.text?.toInt()
            if (customPercentage != null && (1..200).contains(
                    customPercentage
                )
            ) {
                fragment.activity?.supportFragmentManager?.setFragmentResult(
                    "customSalaryPercentKey",
                    bundleOf("customSalaryPercentValueKey" to fragment.salaryInput?.text)
                )
                fragment.findNavController().navigateUp()
            } else {
                fragment.salaryInput?.setErrorText(R.string.pension_calculator_custom_percentage_validation)
                fragment.scrollToFirstError(fragment, null)
            }
            // Both paths return true so the click counts as handled.
            true
        } catch (e: NumberFormatException) {
            fragment.salaryInput?.setErrorText(R.string.pension_calculator_custom_percentage_validation)
            fragment.scrollToFirstError(fragment, null)
            true
        }
    }
}
