package se.belleto.calritix.feature.investmentAccount.model

import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetails
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.TermsAndAgreementDocumentsResponse
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringSavingsResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** The requests of the investment account's screens, shared by them. */
class RequestCache {
    /** The account: its cash, holdings, orders, tax prognosis and terms. */
    val holdingDetails = AsyncRequestLiveData<PortfolioHoldingDetails>()

    /** The monthly savings into the account. */
    val monthlySavings = AsyncRequestLiveData<RecurringSavingsResponse>()

    /** The account's agreements and terms, asked for when their page opens. */
    val documentsLiveData = AsyncRequestLiveData<TermsAndAgreementDocumentsResponse>()

    /** The requests of the terms and agreements page. */
    val documents: List<AsyncRequestLiveData<*>> = listOf(documentsLiveData)

    /** The account renamed: the bank's answer is the account under its new name. */
    val changeName = AsyncRequestLiveData<PortfolioHoldingDetails>()

    /** The requests whose errors and loading the screens show. */
    val requests: List<AsyncRequestLiveData<*>> = listOf(holdingDetails)

    /** The market information of the fund the holding sheet shows (its price and the price's date). */
    val holdingsRefresh = AsyncRequestLiveData<FundMarketInfoResponse>()

    /** The requests the holding sheet is drawn again on. */
    val requestsLiveData: List<AsyncRequestLiveData<*>> = listOf(holdingDetails, holdingsRefresh)

    fun currentHoldingDetails(): PortfolioHoldingDetails? = holdingDetails.currentData()
}
