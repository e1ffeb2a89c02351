package se.belleto.calritix.feature.expensecontrol.ui.budget

import se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesCoverageLevelFragment

/**
 * Handler 28, the deductible's picker opened on the vehicle quote's "Skyddsnivå": the error shown under it is
 * taken away.
 */
class BudgetObserverHandler(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    @Suppress("unused") private val kind: Int
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.deductibleError = null
    }
}
