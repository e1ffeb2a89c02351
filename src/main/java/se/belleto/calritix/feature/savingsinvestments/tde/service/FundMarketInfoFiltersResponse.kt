package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.feature.savingsinvestments.tde.model.FundType

/** What the fund list can be filtered on: the fund types, focuses and fund companies of the market. */
data class FundMarketInfoFiltersResponse(
    val types: List<FundType>? = null,
    val focuses: List<String>? = null,
    val companies: List<String>? = null,
)
