/*
 * Declares the Retrofit calls of signing, each a suspend call whose outcome comes wrapped in
 * RepoResult. An order is opened from a sign link or looked up by signing id, and its security
 * control is fetched and answered under that same id. Later steps address the order by its
 * orderRef instead, to collect or cancel it, fetch a photoTAN image or post a security-token
 * response.
 */
package se.belleto.calritix.lib.signing.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.signing.model.PhotoTanImageResponse
import se.belleto.calritix.lib.signing.model.SecurityControlAnswer
import se.belleto.calritix.lib.signing.model.SecurityControlResponse
import se.belleto.calritix.lib.signing.model.SigningOrderResponse
import se.belleto.calritix.lib.signing.model.SigningResponseRequest
import se.belleto.calritix.lib.signing.model.SigningStatusResponse

/**
 * The bank's signing orders: opened from the sign link (TDE) or looked up by the signing id that a
 * flow was given (Andromeda), then collected until signed in BankID or answered with a
 * security-token response.
 */
interface SigningService {

    /**
     * The whole sign link is the request URL, which Retrofit resolves against the base URL when it
     * is relative, so no path from this interface applies.
     */
    @POST
    suspend fun initiate(@Url signLink: String): RepoResult<SigningOrderResponse>

    @GET("signing/v1/orders/{signingId}")
    suspend fun order(@Path("signingId") signingId: String): RepoResult<SigningOrderResponse>

    @GET("signing/v1/orders/{signingId}/securitycontrol")
    suspend fun securityControl(@Path("signingId") signingId: String): RepoResult<SecurityControlResponse>

    @POST("signing/v1/orders/{signingId}/securitycontrol")
    suspend fun answerSecurityControl(
        @Path("signingId") signingId: String,
        @Body answer: SecurityControlAnswer
    ): RepoResult<SecurityControlResponse>

    @DELETE("signing/bankid/{orderRef}")
    suspend fun cancel(@Path("orderRef") orderRef: String): RepoResult<Unit>

    @GET("signing/bankid/{orderRef}")
    suspend fun collect(@Path("orderRef") orderRef: String): RepoResult<SigningStatusResponse>

    @GET("signing/phototan/{orderRef}/image")
    suspend fun photoTanImage(@Path("orderRef") orderRef: String): RepoResult<PhotoTanImageResponse>

    /**
     * Returns the same status type as collect, so the outcome of a response is read the same way.
     */
    @POST("signing/securitytoken/{orderRef}")
    suspend fun respond(
        @Path("orderRef") orderRef: String,
        @Body request: SigningResponseRequest
    ): RepoResult<SigningStatusResponse>
}
