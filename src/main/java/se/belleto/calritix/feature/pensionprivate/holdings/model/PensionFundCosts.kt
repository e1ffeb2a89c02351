package se.belleto.calritix.feature.pensionprivate.holdings.model

import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CumulativeEffect

/**
 * The costs of one fund of a pension's allocation as the bank gives them (`pension/holdings/{id}/allocations/costs`):
 * what its charges take of an amount invested for a year if the fund rises, stands still or falls, and its document
 * on costs.
 */
data class PensionFundCosts(
    val fundName: String? = null,
    val isin: String? = null,
    val costInformation: CostInformation? = null,
) : java.io.Serializable {

    data class CostInformation(
        val costsAndCharges: CostsAndCharges? = null,
        val costsDocument: String? = null,
    ) : java.io.Serializable

    data class CostsAndCharges(
        val descriptionCumulativeEffect: String? = null,
        val cumulativeEffectHigh: CumulativeEffect? = null,
        val cumulativeEffectMid: CumulativeEffect? = null,
        val cumulativeEffectLow: CumulativeEffect? = null,
    ) : java.io.Serializable
}
