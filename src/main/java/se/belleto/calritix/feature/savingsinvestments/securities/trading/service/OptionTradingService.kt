package se.belleto.calritix.feature.savingsinvestments.securities.trading.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionConfirmationData

/** An account the option may be traded on, as the bank lists it. */
data class OptionTradingAccount(
    val accountNumber: String,
    val name: String? = null,
    val typeName: String? = null,
    val holding: String? = null,
    val value: String? = null,
    val blocked: Boolean = false
)

/** The option and the accounts the customer may trade it on (own, and those disposed by power of attorney). */
data class OptionTradingInfo(
    val name: String? = null,
    val bidPrice: String? = null,
    val askPrice: String? = null,
    val currency: String? = null,
    val accounts: List<OptionTradingAccount> = emptyList(),
    val disposedAccounts: List<OptionTradingAccount> = emptyList()
)

data class OptionOrderRequest(
    val instrumentId: String,
    val transactionType: String,
    val accountNumber: String,
    val quantity: String,
    val price: String,
    val validTo: String
)

interface OptionTradingService {
    @GET("securities/options/{id}/trading")
    suspend fun getTradingInfo(@Path("id") instrumentId: String, @Query("transactionType") transactionType: String): RepoResult<OptionTradingInfo>

    /** The bank checks the order and keeps it as preliminary, to be approved. */
    @POST("securities/options/orders")
    suspend fun createOrder(@Body request: OptionOrderRequest): RepoResult<OptionApprovalData>

    @POST("securities/options/orders/{orderNumber}/approval")
    suspend fun approveOrder(@Path("orderNumber") orderNumber: String): RepoResult<OptionConfirmationData>
}
