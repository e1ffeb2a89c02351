package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import se.belleto.calritix.feature.savingsinvestments.tde.model.FundType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2

/** The customer's own filters of the fund list; the filter screen writes them, the list reads them. */
class FilterValues {
    var mainOffering: Boolean = false
    var guidedFunds: Boolean = false
    var sustainableFunds: Boolean = false
    var fundTypes: MutableList<FundType> = mutableListOf()
    var focuses: MutableList<String> = mutableListOf()
    var companies: MutableList<String> = mutableListOf()
    var ranges: List<FundMarketInfoFundsRequest2.Range> = listOf(
        FundMarketInfoFundsRequest2.Range(FundMarketInfoFundsRequest2.Type.RISK, "1", "7"),
        FundMarketInfoFundsRequest2.Range(FundMarketInfoFundsRequest2.Type.MNGMT_FEE, "0.0", "3.0"),
    )
}
