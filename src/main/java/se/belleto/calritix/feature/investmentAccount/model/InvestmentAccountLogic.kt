package se.belleto.calritix.feature.investmentAccount.model

import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getSettlementInSek
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.isFundHolding

/**
 * What the account lets the customer do with a holding: buy more while the account has money to trade for, sell or
 * (a fund) switch what it holds.
 */
class InvestmentAccountLogic(private val requestCache: RequestCache) {

    fun canBuy(holding: Holding): Boolean =
        (requestCache.currentHoldingDetails()?.getSettlementInSek()?.buyingPower?.amount ?: 0.0) > 0.0

    fun canSell(holding: Holding): Boolean = (holding.quantity ?: 0.0) > 0.0

    fun canExchange(holding: Holding): Boolean = isFundHolding(holding) && canSell(holding)
}
