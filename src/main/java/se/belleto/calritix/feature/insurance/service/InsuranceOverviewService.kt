package se.belleto.calritix.feature.insurance.service

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.model.InsuranceCasesResponse

/** The customer's insurances by status, and what the bank knows of the customer for the overview. */
class InsuranceOverviewResponse(
    val quotes: List<Insurance>? = null,
    val applications: List<Insurance>? = null,
    val inReview: List<Insurance>? = null,
    val future: List<Insurance>? = null,
    val current: List<Insurance>? = null,
    val cancelled: List<Insurance>? = null,
    /** A personal number the bank gave a customer without a Swedish one: such a customer gets no insurances. */
    val hasFictitiousPersonalNumber: Boolean = false,
    /** Whether the savings bank's customer discounts apply to the customer. */
    val savingsBankDiscount: Boolean = false,
)

/** The overview's calls to the bank. */
interface InsuranceOverviewService {
    @GET("insurance/overview")
    suspend fun overview(): RepoResult<InsuranceOverviewResponse>

    @GET("insurance/cases")
    suspend fun cases(): RepoResult<InsuranceCasesResponse>
}
