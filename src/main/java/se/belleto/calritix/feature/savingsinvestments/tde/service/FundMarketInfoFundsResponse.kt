package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund

/** The funds of the fund market that a request of the fund list asked for. */
data class FundMarketInfoFundsResponse(
    val funds: List<Fund>? = null
)
