package se.belleto.calritix.feature.login.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.network.repository.RepoResult

/** The bank's sign-in calls: BankID and security-token orders, and the choice of profile after them. */
interface LoginService {

    @POST("identification/bankid/mobile")
    suspend fun startBankIdOrder(@Body request: BankIdOrderRequest): RepoResult<LoginOrder>

    @GET("identification/bankid/mobile/{orderRef}")
    suspend fun collectBankIdOrder(@Path("orderRef") orderRef: String): RepoResult<LoginCollect>

    @DELETE("identification/bankid/mobile/{orderRef}")
    suspend fun cancelBankIdOrder(@Path("orderRef") orderRef: String): RepoResult<Unit>

    @POST("identification/securitytoken")
    suspend fun startSecurityTokenOrder(@Body request: SecurityTokenOrderRequest): RepoResult<LoginOrder>

    @POST("identification/securitytoken/{orderRef}")
    suspend fun answerSecurityTokenOrder(
        @Path("orderRef") orderRef: String,
        @Body request: SecurityTokenAnswerRequest,
    ): RepoResult<LoginCollect>

    /** The profiles of a completed login; [authorization] carries its session token, not yet the app's session. */
    @GET("session/profiles")
    suspend fun fetchProfiles(@Header("Authorization") authorization: String): RepoResult<ProfilesResponse>

    @POST("session/profile")
    suspend fun selectProfile(
        @Header("Authorization") authorization: String,
        @Body request: SelectProfileRequest,
    ): RepoResult<ProfileSelection>

    /** The links of the session, by name, once its profile is chosen. */
    @GET("session/links")
    suspend fun fetchLinks(@Header("Authorization") authorization: String): RepoResult<SessionLinks>
}

data class BankIdOrderRequest(val personalNumber: String? = null)

data class SecurityTokenOrderRequest(val userId: String)

data class SecurityTokenAnswerRequest(val response: String)

data class SelectProfileRequest(val profileId: String)

/** A started order: BankID gives the tokens for the app and the QR code, the security token a control code. */
data class LoginOrder(
    val orderRef: String,
    val autoStartToken: String? = null,
    val qrStartToken: String? = null,
    val challenge: String? = null,
    val status: String? = null,
)

/** The state of an order; [result] is set once it is COMPLETE. */
data class LoginCollect(
    val orderRef: String,
    val status: String,
    val hintCode: String? = null,
    val message: String? = null,
    val qrData: String? = null,
    val result: LoginResult? = null,
) {
    val isPending: Boolean get() = status == "PENDING"
    val isComplete: Boolean get() = status == "COMPLETE"
}

/** A completed login: the session and the customer's profiles, one of them chosen when there is only one. */
data class LoginResult(
    val sessionToken: String,
    val userId: String,
    val name: String? = null,
    val personalNumber: String? = null,
    /** The clearing reference of the savings bank the customer logged in to. */
    val bankId: String? = null,
    val selectedProfileId: String? = null,
    val profiles: List<LoginProfile> = emptyList(),
)

data class LoginProfile(
    val id: String,
    val type: String,
    val name: String,
    val organisationNumber: String? = null,
)

data class ProfilesResponse(val profiles: List<LoginProfile> = emptyList(), val selectedProfileId: String? = null)

/** The profile the session now acts for. */
data class ProfileSelection(
    val userId: String,
    val profileId: String,
    val customerType: String? = null,
    val name: String? = null,
)

/** The session's links, and the functions of each area ([enforcements], by name) the profile was granted. */
data class SessionLinks(val links: List<SessionLink> = emptyList(), val enforcements: Map<String, List<String>>? = null)

data class SessionLink(val name: String, val href: String, val method: HttpMethod = HttpMethod.GET)
