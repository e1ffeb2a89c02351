package se.belleto.calritix.engagementmanager.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.engagementmanager.service.model.tde.IncomeSetting

data class ConsentResponse(val optedIn: Boolean = false)

/** The expense control's settings at the bank: small purchases are those under [smallPurchaseLimit] kr. */
data class SettingsResponse(
    val smallPurchaseLimit: Int = 0,
    val incomeSetting: IncomeSetting = IncomeSetting.MONTH,
    val startDay: Int = 25,
)

data class SmallPurchaseLimitRequest(val amount: Int)

/** [status] READY once the bank has put the profile's transactions in categories; [lastUpdated] "2025-05-31T12:00:00". */
data class ServerStateResponse(val status: String? = null, val lastUpdated: String? = null)

/** The older expense control's calls: whether the profile uses it (its consent), turning it on, and its settings. */
interface EngagementManagerService {
    @GET("finance-manager/consent")
    suspend fun getConsent(): RepoResult<ConsentResponse>

    @POST("finance-manager/consent")
    suspend fun giveConsent(): RepoResult<Unit>

    @GET("finance-manager/status")
    suspend fun getServerState(): RepoResult<ServerStateResponse>

    @GET("finance-manager/settings")
    suspend fun getSettings(): RepoResult<SettingsResponse>

    @PUT("finance-manager/settings/small-purchase-limit")
    suspend fun setSmallPurchaseLimit(@Body request: SmallPurchaseLimitRequest): RepoResult<SettingsResponse>
}
