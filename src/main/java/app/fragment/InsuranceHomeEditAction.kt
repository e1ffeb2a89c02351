/*
 * Maps an integer selector to one action on the fragment and exposes it as a zero-argument
 * function. Selectors 0 and 3 return isEditValid(), 1 the parent fragment manager, 2 its negation,
 * 4 the terms branch, 5 the cancel confirmation, and anything else the checkbox items.
 */
package app.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.quotes.edit.InsurancesEditHomeConfirmFragment
import se.belleto.calritix.feature.insurance.extensions.checkBoxItems
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation

private class InsuranceHomeEditAction(
    private val selector: Int,
    private val fragment: InsurancesEditHomeConfirmFragment
) : () -> Any? {

    // Each selector value is a separate callback of the fragment.
    override fun invoke() = with(fragment) {
        when (selector) {
            0 -> isEditValid()
            1 -> parentFragmentManager
            2 -> isEditValid().not()
            3 -> isEditValid()
            // Only an explicit true submits; false or null resets the value to null, sets
            // isEditRequested and rebuilds the list items with true.
            4 -> if (signUpHomeViewModel.termsAccepted.value == true) {
                submitEditRequest()
            } else {
                signUpHomeViewModel.termsAccepted.value = null
                isEditRequested = true
                buildListItems(true)
            }

            5 -> showCancelFlowConfirmation(null)
            else -> checkBoxItems(
                adapter = adapter,
                layout = R.layout.list_item_insurances_check_box
            ).U()
        }
    }
}
