package se.belleto.calritix.savingsinvestments.ui.model

import androidx.annotation.DrawableRes

/** The funds shown on the funds' information. */
data class FundsInformationUiData(val funds: List<FundInformationUiData>)

/** A fund's information: its last time of the day for an order and its documents. */
data class FundInformationUiData(
    val fundId: String,
    val name: String,
    val cutOffTime: String,
    val urls: List<FundUrlUiData>,
)

/** A document of a fund: its [title] and where it is read ([url]). */
data class FundUrlUiData(val title: String, val url: String, @DrawableRes val iconId: Int)

/**
 * The costs and charges of an order of funds: the bank's [errorMessage] if any, the [totalCost] ("—" when the bank
 * gives none) and each fund's.
 */
data class CostAndChargesOrderUiData(
    val errorMessage: String? = null,
    val totalCost: String,
    val funds: List<CostAndChargesFundUiData> = emptyList(),
)

/** A fund's costs and charges for its part of the order. */
data class CostAndChargesFundUiData(
    val fundId: String,
    val oneOffCharges: Fee,
    val performanceFee: Fee,
    val ongoingCharges: Fee,
    val inducements: Fee,
    val otherCosts: Fee,
    val transactionCosts: Fee,
    val totalCost: String,
)

/** A charge: its [amount] in [currency] and its [percentage] of the amount. */
data class Fee(val amount: String = "—", val currency: String = "—", val percentage: String = "—")
