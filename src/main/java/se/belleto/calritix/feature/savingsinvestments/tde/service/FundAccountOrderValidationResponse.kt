package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.account.order.FundAccountOrderAmounts

/**
 * The bank's check of a fund order before it is placed: what the order comes to (amount, shares, percent), in
 * total and for each fund; a recurring order's [period] (none for a one-time order).
 */
data class FundAccountOrderValidationResponse(
    val orderAmounts: FundAccountOrderAmounts? = null,
    val fundOrderAmountInfo: FundAccountOrderAmounts? = null,
    val totalFundOrderAmountInfo: FundAccountOrderAmounts? = null,
    val fundOrders: List<FundOrder>? = null,
    val period: FundOrderType? = null,
) {
    data class FundOrder(val fundId: String? = null, val amounts: FundAccountOrderAmounts? = null)
}
