package com.google.android.material.chip

import se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesCoverageLevelFragment

/**
 * A level chosen among the chips of the vehicle quote's "Skyddsnivå" ([kind] 5): the quote takes the level whose name
 * the chip shows, with its first package the vehicle is
 * offered where the quote's package is not one of the level's; the screen shows it and the bank is asked for the
 * quote's price with it.
 */
class CoverageLevelChipAction(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    @Suppress("unused") private val kind: Int
) : (String) -> Unit {
    override fun invoke(label: String) {
        val model = fragment.viewModel
        val levels = model.proposalBaseInfo.value?.insuranceLevels ?: return
        val chosen = levels.firstOrNull { it.level?.displayName(fragment.resources) == label } ?: return
        model.insuranceLevelInformation = chosen
        if (chosen.packages?.none { it.name == model.selectedPackage } == true) {
            model.selectedPackage = chosen.packages.firstOrNull { it.available == true }?.name
        }
        model.deductibleError = null
        fragment.updateInsuranceLevelInformation(levels)
        fragment.updateProposalSection(chosen.packages)
        model.requestPrice()
    }
}
