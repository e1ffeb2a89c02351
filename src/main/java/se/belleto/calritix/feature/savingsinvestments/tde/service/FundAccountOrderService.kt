package se.belleto.calritix.feature.savingsinvestments.tde.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse

/**
 * The bank's fund orders of the older fund trading flow: the accounts an order may draw from or pay to, a fund's
 * market and trade information, the check of an order and the order itself.
 */
interface FundAccountOrderService {
    @GET("funds/account-orders/baseinfo")
    suspend fun baseInfo(): RepoResult<PaymentTransferBaseInfoResponse>

    @GET("funds/market/funds/{fundId}/info")
    suspend fun marketInfo(@Path("fundId") fundId: String): RepoResult<FundMarketInfoResponse>

    @GET("funds/market/funds/{fundId}/trade-info")
    suspend fun tradeInfo(@Path("fundId") fundId: String): RepoResult<FundMarketInfoTradeInfoResponse>

    @POST("funds/account-orders/validate")
    suspend fun validate(@Body request: FundAccountOrderRequest): RepoResult<FundAccountOrderValidationResponse>

    @POST("funds/account-orders")
    suspend fun placeOrder(@Body request: FundAccountOrderRequest): RepoResult<FundOrderConfirmationResponse>
}

/** A fund order as the app sends it: the kind, the fund (and the fund switched to), the account, amount and its unit. */
data class FundAccountOrderRequest(
    val orderType: String?,
    val fundId: String?,
    val toFundId: String?,
    val accountId: String?,
    val amount: String?,
    val amountUnit: String?,
)
