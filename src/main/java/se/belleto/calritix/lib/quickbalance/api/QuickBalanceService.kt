/*
 * Declares the quick balance calls and the bodies they carry. Each call puts the device's
 * subscription id in its path and answers with a RepoResult, which QuickBalanceViewModel turns
 * into the sheet's status.
 */
package se.belleto.calritix.lib.quickbalance.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult

/** The quick balance, reached before login with the token ([subscriptionId]) this device was given on activation. */
interface QuickBalanceService {

    /**
     * The caller takes a 404 error here to mean that the device is not activated; any other error
     * shows the error message.
     */
    @GET("quickbalance/{subscriptionId}/balance")
    suspend fun fetchBalance(@Path("subscriptionId") subscriptionId: String): RepoResult<QuickBalanceResponse>

    @POST("quickbalance/{subscriptionId}/transfer")
    suspend fun transfer(
        @Path("subscriptionId") subscriptionId: String,
        @Body request: QuickTransferRequest,
    ): RepoResult<QuickTransferResponse>
}

data class QuickBalanceResponse(
    val accountId: String,
    val name: String? = null,
    val balance: Double,
    val currency: String? = null,
    val timestamp: Long,
    val refillEnabled: Boolean = false,
    val savingsEnabled: Boolean = false,
)

/** [type] is a [se.belleto.calritix.lib.quickbalance.model.QuickBalanceActionType] name. */
data class QuickTransferRequest(val type: String, val amount: String, val product: String)

/**
 * The caller shows reference as the confirmation and stamps balance with the device's own clock,
 * not the bank's.
 */
data class QuickTransferResponse(val reference: String, val balance: Double)
