package se.belleto.calritix.feature.mortgageoffering.service

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult

/** The bank's figures for the offering guide's landing page (bank server stand-in: MortgageRoutes). */
interface MortgageOfferingService {

    @GET("loans/mortgage-offering")
    suspend fun fetchBaseInfo(): RepoResult<MortgageOfferingBaseInfo>
}

/** [details] fills the landing page's first and third bullets. */
data class MortgageOfferingBaseInfo(val details: MortgageOfferingDetails? = null)

/** The most that may be borrowed of the home's value, and the lowest listed rate. */
data class MortgageOfferingDetails(val bulletOneText: String? = null, val bulletThreeText: String? = null)
