package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import se.belleto.calritix.feature.insurance.extensions.findOakPickerItem

/**
 * The numbered actions of the vehicle quote's "Skyddsnivå": 0 and 1 (back, and the header's
 * back) leave the screen once the deductible is in order; 4 finds the deductible's picker to bring into view.
 */
internal class CoverageLevelClickAction(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        4 -> fragment.adapter.findOakPickerItem(300)
        else -> fragment.onNextPressed()
    }
}
