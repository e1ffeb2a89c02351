package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundAccountOrderRequest
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundAccountOrderService
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoService
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/**
 * The requests of the fund trading flow, answering into the [requestCache] of its activity: the accounts and the
 * fund's information when the flow opens, the check of the order and the order.
 */
class FundTradingViewModel : AsyncRetroFitViewModel() {

    private val service = createService(FundAccountOrderService::class.java)
    private val marketService = createService(FundMarketInfoService::class.java)

    var tradingLogic: TradingLogic? = null
    var userDataCache: UserDataCache? = null
    var requestCache: RequestCache? = null

    /** Tells that the customer has closed a page of the flow. */
    val closeEvents = MutableLiveData<Unit?>()

    /** Starts the requests the flow opens with, once. */
    fun initialize() {
        val cache = requestCache ?: return
        if (cache.baseInfo.value == null && !isRequestInProgress()) load()
    }

    override fun load() {
        val cache = requestCache ?: return
        launchRequest(cache.baseInfo) { service.baseInfo() }
        val fundId = fundId() ?: return
        launchRequest(cache.marketInfoFrom) { service.marketInfo(fundId) }
        launchRequest(cache.tradeInfoFrom) { service.tradeInfo(fundId) }
    }

    /** The fund search: the market's funds (`funds/market/funds`, all of them), shown filtered on the query searched. */
    fun loadData() {
        val cache = requestCache ?: return
        launchRequest(cache.searchRequest, { result ->
            tradingLogic?.showSearchResults()
            if (result is RepoResult.Success) cache.searchFinished.value = Unit else cache.searchError.value = Unit
        }) { marketService.funds(FundMarketInfoFundsRequest2(filter = "ALL_FUNDS", sortProperty = "NAME_ASC")) }
    }

    /** Asks the flow's requests again. */
    fun refresh() {
        refresh(requestCache?.requests)
    }

    /** The answers of the requests the pages wait on. */
    fun requestStatus(): LiveData<Int> = requestCount()

    /** Sends the order for the bank's check; the start page goes on to the review page when it is accepted. */
    fun validate() {
        val cache = requestCache ?: return
        launchRequest(cache.validationRequest) { service.validate(orderRequest()) }
    }

    /** Places the checked order with the bank. */
    fun placeOrder() {
        val cache = requestCache ?: return
        launchRequest(cache.orderConfirmationLiveData) { service.placeOrder(orderRequest()) }
    }

    fun onCloseClicked() {
        closeEvents.value = Unit
    }

    /** The name of the fund switched to, as the bank gave it. */
    fun updateMarketName(name: String?) {
        val cache = requestCache ?: return
        val current = cache.marketInfoTo.currentData()
        if (current != null && name != null && current.name != name) {
            cache.marketInfoTo.value = RepoResult.Success(current.copy(name = name))
        }
    }

    private fun fundId(): String? {
        val intent = userDataCache?.intent
        return (intent?.getSerializableExtra(EXTRA_MARKET_INFO) as? FundMarketInfoResponse)?.fundId
            ?: intent?.getStringExtra(EXTRA_FUND_ID)
    }

    private fun orderRequest(): FundAccountOrderRequest {
        val user = userDataCache
        val logic = tradingLogic
        val orderType = user?.orderType()
        return FundAccountOrderRequest(
            orderType = orderType?.name,
            fundId = fundId(),
            toFundId = if (orderType == FundOrderType.REPLACE) logic?.selectedFundId else null,
            accountId = if (orderType == FundOrderType.BUY) logic?.selectedAccount?.getId() else user?.intent?.getStringExtra(EXTRA_ACCOUNT_ID),
            amount = user?.getAmountText(),
            amountUnit = user?.getAmountUnit()?.name,
        )
    }

    companion object {
        const val EXTRA_MARKET_INFO = "extraMarketInfoResponse"
        const val EXTRA_FUND_ID = "extraFundId"
        const val EXTRA_ACCOUNT_ID = "extraAccountId"
    }
}

/** The intent of the older fund trading flow (`FundTradingActivity`); the caller adds the order's extras. */
fun createFundTradingIntent(): Intent =
    Navigator.createIntent(ApplicationContext.context, "se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingActivity")
