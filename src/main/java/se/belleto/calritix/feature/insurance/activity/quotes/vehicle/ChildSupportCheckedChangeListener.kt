package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

/**
 * A picker of the vehicle quote's "Om försäkringen" is opened ([kind] 1 the annual mileage, 0 the kind of residence):
 * the error shown under it is taken away.
 */
internal class ChildSupportCheckedChangeListener(
    private val fragment: InsuranceVehicleQuotesAboutInsuranceFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (kind == 1) fragment.viewModel.annualDrivingDistanceChecked = null else fragment.viewModel.residentialChecked = null
    }
}
