package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.common.service.rest.tde.query.PingResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformanceResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod

/**
 * What the fund details screens of one activity share: the fund's requests and the chart's period
 * and benchmark. One cache an activity, kept among its activity scoped singletons.
 */
class FundMarketDetailsDataCache(context: Context) {
    val pingResponse = AsyncRequestLiveData<PingResponse>()
    val fundMarketInfo = AsyncRequestLiveData<FundMarketInfoResponse>()
    val fundPerformance = AsyncRequestLiveData<FundMarketInfoPerformanceResponse>()
    val benchmarkPerformance = AsyncRequestLiveData<FundMarketInfoPerformanceResponse>()
    val benchmarkFund = MutableLiveData<Fund?>()
    val selectedPeriod = MutableLiveData<ChartTimeSeriesPeriod?>(ChartTimeSeriesPeriod.ONE_YEAR)

    init {
        context.activity()?.let { ActivityScopedSingletonManager.getCacheSet(it)?.singletons?.put(CACHE_KEY, this) }
    }
}

private const val CACHE_KEY = "FundMarketDetailsDataCache"

/** The fund details cache of this context's activity, if it has one. */
val Context.fundMarketDetailsDataCache: FundMarketDetailsDataCache?
    get() = activity()?.let { ActivityScopedSingletonManager.getCacheSet(it)?.singletons?.get(CACHE_KEY) }
        as? FundMarketDetailsDataCache

private fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}
