package callbacks

import se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesCoverageLevelFragment
import se.belleto.calritix.feature.insurance.extensions.findOakPickerItem
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse

/**
 * The deductible picked on the vehicle quote's "Skyddsnivå" ([kind] 27): the quote takes the deductible, the section
 * shows it, and the bank is asked for the quote's price.
 */
class DeductiblePickedCallback(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    @Suppress("unused") private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val picker = fragment.adapter.findOakPickerItem(300) ?: return
        val picked = picker.adapter.selectedItem as? InsuranceVehicleProposalBaseInfoResponse.Option ?: return
        val model = fragment.viewModel
        model.selectedDeductible = picked
        model.deductibleError = null
        fragment.updateDeductibleSection()
        model.requestPrice()
    }
}
