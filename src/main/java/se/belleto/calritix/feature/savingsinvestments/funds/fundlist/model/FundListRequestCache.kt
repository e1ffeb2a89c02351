package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoService
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFiltersResponse

/** The bank's answers of the fund list: the funds of the last request. */
class FundListRequestCache {

    val responseLiveData = AsyncRequestLiveData<FundMarketInfoFundsResponse>()

    /** What the list can be filtered on (also kept in [SavingsInvestmentsSession.fundFilters]); null until the bank has answered. */
    var filters: FundMarketInfoFiltersResponse? = null

    /** Asks the bank for the funds [request] names; the answer comes to [responseLiveData]. */
    fun load(scope: CoroutineScope, request: FundMarketInfoFundsRequest2) {
        scope.launch {
            val service = createService(FundMarketInfoService::class.java)
            if (filters == null) {
                filters = service.filters().dataOrNull()?.also { SavingsInvestmentsSession.fundFilters = it }
            }
            responseLiveData.value = service.funds(request)
        }
    }
}
