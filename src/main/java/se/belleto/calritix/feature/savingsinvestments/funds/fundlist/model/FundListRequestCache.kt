package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoService
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** The bank's answers of the fund list: the funds of the last request. */
class FundListRequestCache {

    val responseLiveData = AsyncRequestLiveData<FundMarketInfoFundsResponse>()

    /** Asks the bank for the funds [request] names; the answer comes to [responseLiveData]. */
    fun load(scope: CoroutineScope, request: FundMarketInfoFundsRequest2) {
        scope.launch {
            responseLiveData.value = createService(FundMarketInfoService::class.java).funds(request)
        }
    }
}
