package se.belleto.calritix.feature.swish.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.swish.model.BaseInfo
import se.belleto.calritix.feature.swish.model.MobileNumberValidationResult
import se.belleto.calritix.feature.swish.model.SmsValidationResponse
import se.belleto.calritix.feature.swish.model.SwishManagementResponse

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

    @POST
    suspend fun chooseSettings(@Url link: String, @Body request: SwishSettingsRequest): RepoResult<SwishLinksResponse>
}

data class MobileNumberVerificationRequest(val mobileNumber: String, val verificationCode: String? = null)

data class SwishSettingsRequest(val accountId: String, val agreementType: String)

data class SwishAgreement(val mobileNumber: String, val accountId: String, val agreementType: String)

data class SwishLinksResponse(val links: Links? = null)
