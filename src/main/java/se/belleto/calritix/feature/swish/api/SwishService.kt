package se.belleto.calritix.feature.swish.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.swish.model.BaseInfo
import se.belleto.calritix.feature.swish.model.MobileNumberValidationResult
import se.belleto.calritix.feature.swish.model.SmsValidationResponse
import se.belleto.calritix.feature.swish.model.SwishManagementResponse
import se.belleto.calritix.feature.swish.model.andromeda.response.AmountLimit

/** Swish registration; every call follows a link the bank handed over. */
interface SwishService {

    @GET
    suspend fun baseInfo(@Url link: String): RepoResult<BaseInfo>

    /** Sends an SMS code to [request]'s number, or, with the code, checks it. */
    @POST
    suspend fun verifyMobileNumber(@Url link: String, @Body request: MobileNumberVerificationRequest): RepoResult<MobileNumberValidationResult>

    @POST
    suspend fun verifySmsCode(@Url link: String, @Body request: MobileNumberVerificationRequest): RepoResult<SmsValidationResponse>

    /** Chooses the account and agreement type; the answer holds the link to sign the agreement with. */
    /** The customer's Swish agreement; 404 while they have none. */
    @GET("swish/agreement")
    suspend fun agreement(): RepoResult<SwishAgreement>

    /** The customer's Swish at the session's Swish start link: numbers, accounts, amount limits. */
    @GET
    suspend fun management(@Url link: String): RepoResult<SwishManagementResponse>

    /** One of the customer's Swish limits by its type's name, with the amounts it may be set to. */
    @GET("swish/limits/{type}")
    suspend fun limit(@Path("type") type: String): RepoResult<SwishLimitResponse>

    /** Sets a limit: a lower one is kept at once, a higher one answers the signing order that keeps it. */
    @PUT("swish/limits/{type}")
    suspend fun changeLimit(@Path("type") type: String, @Body request: SwishLimitRequest): RepoResult<SwishLimitResponse>

    @DELETE("swish/limits/{type}")
    suspend fun deleteLimit(@Path("type") type: String): RepoResult<SwishLimitResponse>

    @POST
    suspend fun chooseSettings(@Url link: String, @Body request: SwishSettingsRequest): RepoResult<SwishLinksResponse>
}

data class MobileNumberVerificationRequest(val mobileNumber: String, val verificationCode: String? = null)

data class SwishSettingsRequest(val accountId: String, val agreementType: String)

data class SwishAgreement(val mobileNumber: String, val accountId: String, val agreementType: String)

data class SwishLinksResponse(val links: Links? = null)

data class SwishLimitRequest(val amount: Long, val validityDate: String? = null)

/**
 * A Swish limit as the bank keeps it, the [availableAmounts] it may be set to, and what it is again
 * once a temporary limit is removed ([defaultAmountLimit]); after a raise, [signingId] is the order to sign.
 */
data class SwishLimitResponse(
    val type: String,
    val amountLimit: AmountLimit? = null,
    val validityDate: String? = null,
    val availableAmounts: List<Long> = emptyList(),
    val defaultAmountLimit: AmountLimit? = null,
    val signingId: String? = null,
)
