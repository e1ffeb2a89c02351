package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CumulativeEffect

/**
 * How a fund is traded: its fees, ongoing charges, the cumulative effect of its costs, trade days and times, and
 * the bank's document on costs and fees ([link]). Figures are the bank's texts.
 */
data class FundMarketInfoTradeInfoResponse(
    val fee: Fee? = null,
    val charges: Charges? = null,
    val costAndCharges: CostAndCharges? = null,
    val tradeDayBuy: Int? = null,
    val tradeDaySell: Int? = null,
    val cutOffTime: String? = null,
    val settlementDaysBuy: Int? = null,
    val settlementDaysSell: Int? = null,
    val daysVisibleOnFundAccount: Int? = null,
    val link: String? = null,
) : java.io.Serializable {
    /** The fees of buying and selling, and the least amount the fund may be bought for. */
    data class Fee(
        val purchaseFee: String? = null,
        val redemptionFee: String? = null,
        val minimumPurchaseAmount: String? = null,
    ) : java.io.Serializable {
        val minimumAmount: String? get() = minimumPurchaseAmount
    }

    /** The fund's yearly charges in percent. */
    data class Charges(
        val ongoingCharges: String? = null,
        val remunerationFee: String? = null,
        val managementFee: String? = null,
        val analysisCost: String? = null,
        val otherCosts: String? = null,
        val transactionCost: String? = null,
        val performanceFee: String? = null,
    ) : java.io.Serializable

    /** The costs over one, three and five years, each with its effect in percent. */
    data class CostAndCharges(
        val cumulativeCost: String? = null,
        val cumulative0: CumulativeEffect? = null,
        val cumulative1: CumulativeEffect? = null,
        val cumulative2: CumulativeEffect? = null,
        val firstEffect: Effect? = null,
        val secondEffect: Effect? = null,
        val thirdEffect: Effect? = null,
    ) : java.io.Serializable

    data class Effect(val percent: String? = null) : java.io.Serializable
}
