package se.belleto.calritix.feature.savingsinvestments.securities.trading.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingCreateOrEditOrderResponse
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingEstimationResponse
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingOrderRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingValidationResult
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades

/** The bank's share trading: what an order may be on an account, the security's quote, and checking and placing an order. */
interface EtiTradingService {
    @POST("securities/trading/estimation")
    suspend fun getEstimation(@Body request: EtiTradingEstimationRequest): RepoResult<EtiTradingEstimationResponse>

    @GET("securities/instruments/{id}/quote")
    suspend fun getQuote(@Path("id") id: String): RepoResult<SecurityQuoteOrderBookAndTrades>

    @POST("securities/trading/orders/validation")
    suspend fun validateOrder(@Body request: EtiTradingOrderRequest): RepoResult<EtiTradingValidationResult>

    @GET("securities/trading/tsl-agreement")
    suspend fun getTslAgreement(): RepoResult<TslAgreement>

    @POST("securities/trading/tsl-agreement")
    suspend fun approveTslAgreement(@Body request: TslAgreementApproval): RepoResult<TslAgreement>

    @POST("securities/trading/orders")
    suspend fun placeOrder(@Body request: EtiTradingOrderRequest): RepoResult<EtiTradingCreateOrEditOrderResponse>
}

/** Which security is to be bought or sold ([side]) on which account (null: the bank's choice). */
data class EtiTradingEstimationRequest(val instrumentId: String, val side: String, val accountNumber: String?)

/** Whether the customer has approved the bank's agreement on stop loss orders, and where its terms are. */
data class TslAgreement(val approved: Boolean = false, val approvedDate: String? = null, val termsUrl: String? = null)

data class TslAgreementApproval(val approved: Boolean = true)
