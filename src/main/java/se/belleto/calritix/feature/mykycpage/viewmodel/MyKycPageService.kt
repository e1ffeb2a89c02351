/*
 * Fetches the customer's KYC areas and questions in one GET, which returns either a success or an
 * error.
 */
package se.belleto.calritix.feature.mykycpage.viewmodel

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.mykycpage.model.KycAreasResponse

/** The customer's know-your-customer answers at the bank. */
interface MyKycPageService {
    @GET("kyc/v1/customer")
    suspend fun getKycAnswers(): RepoResult<KycAreasResponse>
}
