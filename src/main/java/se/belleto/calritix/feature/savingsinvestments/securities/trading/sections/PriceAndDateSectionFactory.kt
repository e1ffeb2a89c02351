/*
 * Builds one of three parts of a price-and-date section on demand, chosen by an integer code: 0
 * gives a preliminary calculation section, 1 a date picker item, and any other value a trade price
 * section, each wired to the section's view models.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.DatePickerItem

/**
 * Lazily creates the parts of a [PriceAndDateSection]; [type] selects which part.
 */
class PriceAndDateSectionFactory(
    private val section: PriceAndDateSection,
    private val type: Int
) : () -> Any? {

    override fun invoke(): Any {
        return when (type) {
            // The new section is registered as a permanent observer through the updater's code 3
            // branch, which rewrites it with each calculation string.
            0 -> PreliminaryCalculationSection().apply {
                section.orderValidationViewModel.preliminaryCalculation.observeForever(
                    TradingSectionUpdater(this, 3)
                )
            }
            1 -> section.orderValidationViewModel.run {
                DatePickerItem(
                    dateLiveData,
                    validityDate,
                    section.securityDetailsViewModel.validationErrors,
                    R.string.trading_input_date_hint,
                    this::userWantsToChangeOrderValidityDate,
                    R.string.trading_input_date_hint
                )
            }
            else -> TradePriceSection(
                section.orderValidationViewModel,
                section.securityDetailsViewModel,
                false
            )
        }
    }
}
