package se.belleto.calritix.feature.transferlimitsadministration.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.transferlimitsadministration.model.api.FetchAvailableTemporaryLimitsResponse
import se.belleto.calritix.feature.transferlimitsadministration.model.api.FetchTransferLimitsResponse
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControlsResponse
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OngoingCustomerCall

/** The customer's limits and the security controls still pending on them. */
interface TransferLimitsCommonService {
    @GET("transferlimits/v1/limits")
    suspend fun fetchTransferLimits(): RepoResult<FetchTransferLimitsResponse>

    @GET("transferlimits/v1/securitycontrols")
    suspend fun fetchOngoingSecurityControls(): RepoResult<OngoingSecurityControlsResponse>

    @POST("transferlimits/v1/securitycontrols/{signingCaseId}/cancel")
    suspend fun cancelSigningCase(@Path("signingCaseId") signingCaseId: String): RepoResult<Unit>

    /** Whether the bank is on a call with the customer right now (no status when it knows none). */
    @GET("transferlimits/v1/customercall")
    suspend fun fetchOngoingCustomerCall(): RepoResult<OngoingCustomerCall>
}

/** Changes the daily (base) limit. */
interface TransferLimitsDailyLimitService {
    @PUT("transferlimits/v1/limits/daily")
    suspend fun saveDailyLimit(@Body request: DailyLimitRequest): RepoResult<FetchTransferLimitsResponse>

    @GET("transferlimits/v1/limits/daily/available")
    suspend fun fetchAvailableDailyLimits(): RepoResult<se.belleto.calritix.feature.transferlimitsadministration.model.api.FetchAvailableDailyLimitsResponse>
}

data class DailyLimitRequest(val amount: Int)

/** Temporary limits the customer may choose. */
interface TransferLimitsTemporaryLimitService {
    @GET("transferlimits/v1/limits/temporary/available")
    suspend fun fetchAvailableTemporaryLimits(): RepoResult<FetchAvailableTemporaryLimitsResponse>

    /** Sets the temporary limit; the bank answers with the order to sign before it keeps it. */
    @PUT("transferlimits/v1/limits/temporary")
    suspend fun saveTemporaryLimit(@Body request: TemporaryLimitRequest): RepoResult<FetchTransferLimitsResponse>

    @retrofit2.http.DELETE("transferlimits/v1/limits/temporary")
    suspend fun deleteTemporaryLimit(): RepoResult<FetchTransferLimitsResponse>
}

/** A temporary limit of [amount] kronor that lasts to and with [date] (yyyy-MM-dd). */
data class TemporaryLimitRequest(val amount: Int, val date: String)

/** The customer's devices with biometric ID. */
interface IdentificationService {
    @GET("biometricid/enrollments")
    suspend fun fetchEnrollments(): RepoResult<se.belleto.calritix.feature.transferlimitsadministration.model.api.BiometricIdsResponse>

    @retrofit2.http.DELETE("biometricid/enrollments/{enrollmentId}")
    suspend fun deleteEnrollment(@Path("enrollmentId") enrollmentId: String): RepoResult<Unit>
}
