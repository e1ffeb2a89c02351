/*
 * Maps an integer selector to one action on the vehicle fragment and exposes it as a zero-argument
 * function. Selectors 0 and 1 return isEditValid(), 2 the checkbox items, 3 the terms branch, 4
 * the cancel confirmation, 5 the parent fragment manager, and anything else the negated validity.
 */
package app.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.quotes.edit.InsurancesEditVehicleConfirmFragment
import se.belleto.calritix.feature.insurance.extensions.checkBoxItems
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation

private class InsuranceVehicleEditAction(
    private val selector: Int,
    private val fragment: InsurancesEditVehicleConfirmFragment
) : () -> Any? {

    // Each selector value is a separate callback of the fragment.
    override fun invoke() = with(fragment) {
        when (selector) {
            0 -> isEditValid()
            1 -> isEditValid()
            2 -> checkBoxItems(
                adapter = adapter,
                layout = R.layout.list_item_insurances_check_box
            ).U()

            // Only an explicit true signs; false or null resets the value to null, sets
            // showVehicleSection and forces a rebuild of the items.
            3 -> if (quotesDataModel.termsAccepted.value == true) {
                submitSigning()
            } else {
                quotesDataModel.termsAccepted.value = null
                showVehicleSection = true
                buildItems(forceUpdate = true)
            }

            4 -> showCancelFlowConfirmation(null)
            5 -> parentFragmentManager
            else -> isEditValid().not()
        }
    }
}
