package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import se.belleto.calritix.feature.insurance.extensions.findOakPickerItem
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse

/**
 * An option picked on the vehicle quote's "Om försäkringen" ([kind] 1 the annual mileage, 0 the kind of residence):
 * the quote takes it, the section shows it, and the bank is asked for the quote's price with it.
 */
internal class ActionCallback(
    private val fragment: InsuranceVehicleQuotesAboutInsuranceFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val picker = fragment.adapter.findOakPickerItem(if (kind == 1) 300 else 301) ?: return
        val picked = picker.adapter.selectedItem as? InsuranceVehicleProposalBaseInfoResponse.Option ?: return
        val model = fragment.viewModel
        if (kind == 1) {
            model.annualDrivingDistances = picked
            model.annualDrivingDistanceChecked = null
            fragment.buildDrivingDistanceSection()
        } else {
            model.residentials = picked
            model.residentialChecked = null
            fragment.buildResidentialSection()
        }
        model.requestPrice()
    }
}
