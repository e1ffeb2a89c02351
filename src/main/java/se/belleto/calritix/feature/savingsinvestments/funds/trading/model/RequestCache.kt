package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundAccountOrderValidationResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundOrderConfirmationResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingDetailsResponse
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.AsyncRequestBlobLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse

/**
 * The bank's answers in the fund trading flow: the accounts, the fund traded ("from") and the fund switched to
 * ("to"), the check of the order and its receipt.
 */
class RequestCache {
    val baseInfo = AsyncRequestLiveData<PaymentTransferBaseInfoResponse>()
    val marketInfoFrom = AsyncRequestLiveData<FundMarketInfoResponse>()
    val tradeInfoFrom = AsyncRequestLiveData<FundMarketInfoTradeInfoResponse>()
    val marketInfoTo = AsyncRequestLiveData<FundMarketInfoResponse>()
    val tradeInfoTo = AsyncRequestLiveData<FundMarketInfoTradeInfoResponse>()

    /** The market's funds that the fund search looks in (a switch's fund to), and whether the search has answered. */
    val searchRequest = AsyncRequestLiveData<FundMarketInfoFundsResponse>()
    val searchFinished = MutableLiveData<Unit>()
    val searchError = MutableLiveData<Unit>()

    /** The holding account a deposit goes to; not asked in this flow. */
    val portfolioHoldingDetails: AsyncRequestLiveData<PortfolioHoldingDetailsResponse>? = null

    /** The bank's check of the order the start page sends on. */
    val validationRequest = AsyncRequestLiveData<FundAccountOrderValidationResponse>()
    /** The accepted answer of the check, as read now (the pages read its value; no one observes it). */
    val validationResponse get() = MutableLiveData(validationRequest.currentData())

    val orderConfirmationLiveData = AsyncRequestLiveData<FundOrderConfirmationResponse>()
    val feedbackStatusLiveData = AsyncRequestLiveData<FeedbackWidgetDisplayStatusResponse>()

    /** The fund named on the review page after a switch's fund was chosen. */
    val marketInfoLiveData get() = marketInfoTo

    /** The request whose answer the amount's field and chips follow. */
    val requestLiveData get() = validationRequest
    val statusLiveData get() = validationRequest

    /** A request the review page waits on; cleared when its answer has come. */
    val loadingRequest = AsyncRequestLiveData<Any>()

    val blobLiveData = AsyncRequestBlobLiveData()
    val blobRequest get() = blobLiveData

    val requestsByKey: Map<String, AsyncRequestLiveData<*>> get() = linkedMapOf("tradeInfoFrom" to tradeInfoFrom, "tradeInfoTo" to tradeInfoTo)

    /** The requests a page may let go of (the fund search's, when it is left) and that a refresh asks again. */
    val requests: List<AsyncRequestLiveData<*>> get() = listOf(searchRequest)

    fun clearBlob() {
        blobLiveData.reset()
    }
}
