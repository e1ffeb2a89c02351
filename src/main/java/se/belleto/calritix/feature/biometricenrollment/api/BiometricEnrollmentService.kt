package se.belleto.calritix.feature.biometricenrollment.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult

/** Biometric ID: the terms, an enrollment accepting them, and its activation with this device's key. */
interface BiometricEnrollmentService {

    @GET("biometricid/terms")
    suspend fun fetchTerms(): RepoResult<TermsResponse>

    @POST("biometricid/enrollments")
    suspend fun enroll(@Body request: EnrollmentRequest): RepoResult<EnrollmentResponse>

    @POST("biometricid/enrollments/{enrollmentId}/activation")
    suspend fun activate(
        @Path("enrollmentId") enrollmentId: String,
        @Body request: ActivationRequest
    ): RepoResult<ActivationResponse>
}

data class TermsResponse(val termsId: String, val pdfUrl: String? = null)

data class EnrollmentRequest(val termsId: String)

data class EnrollmentResponse(val enrollmentId: String, val signingId: String)

/** [publicKey] X.509 and [signature] (of the enrollment id) both base64. */
data class ActivationRequest(
    val signingCaseId: String,
    val terms: String?,
    val publicKey: String,
    val signature: String
)

data class ActivationResponse(val enrollmentId: String, val status: String)
