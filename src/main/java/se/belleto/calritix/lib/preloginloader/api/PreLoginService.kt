/*
 * Declares the four pre-login endpoints as Retrofit suspend calls and the bodies they carry. Three
 * are plain GETs and device validation is a POST with a request body. Each call returns a
 * RepoResult, so the caller branches on success or error rather than catching exceptions. Each
 * response type wraps its payload in one field, which PreLoginRepository unwraps with map.
 */
package se.belleto.calritix.lib.preloginloader.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.repository.RepoResult

/** What the app fetches before login. */
interface PreLoginService {

    @GET("prelogin/feature-flags")
    suspend fun fetchFeatureFlags(): RepoResult<FeatureFlagsResponse>

    @GET("prelogin/operational-messages")
    suspend fun fetchOperationalMessages(): RepoResult<OperationalMessagesResponse>

    @GET("prelogin/security-message")
    suspend fun fetchSecurityMessage(): RepoResult<SecurityMessageResponse>

    /**
     * The request is filled from the app version, SDK level, manufacturer and model, with blanks
     * for missing build values.
     */
    @POST("prelogin/device-validation")
    suspend fun validateDevice(@Body request: DeviceValidationRequest): RepoResult<DeviceValidationResponse>
}

data class FeatureFlagValue(val key: String, val enabled: Boolean)

data class FeatureFlagsResponse(val featureFlags: List<FeatureFlagValue> = emptyList())

data class OperationalMessageResponse(
    val id: String? = null,
    val title: String? = null,
    val body: String? = null,
    val severity: String? = null,
)

data class OperationalMessagesResponse(val operationalMessages: List<OperationalMessageResponse> = emptyList())

data class SecurityMessageValue(
    val title: String? = null,
    val body: String? = null,
    val primaryText: String? = null,
    val secondaryText: String? = null,
    val actionText: String? = null,
)

data class SecurityMessageResponse(val securityMessage: SecurityMessageValue? = null)

/**
 * osVersion is the integer SDK level, for example 34, not the release name.
 */
data class DeviceValidationRequest(
    val appVersion: String,
    val osVersion: Int,
    val manufacturer: String,
    val model: String,
)

data class DeviceIssueResponse(val type: String, val message: String? = null)

/**
 * state arrives as a raw string, so any new value the server sends still parses here.
 */
data class DeviceValidationResponse(
    val state: String,
    val issues: List<DeviceIssueResponse> = emptyList(),
    /** The personal numbers of those who can log in on this device (the holder of its BankID). */
    val personalNumbers: List<String> = emptyList(),
)
