package se.belleto.calritix.recommendations.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.recommendations.model.Recommendation

/** The recommendations the bank has for a page. */
data class RecommendationsResponse(val recommendations: List<Recommendation>? = null)

/** The customer's answer to a recommendation: POSITIVE, NEGATIVE or VIEWED, on [page]. */
data class NbaFeedback(val action: String, val page: String?)

/** The bank's next-best-action recommendations. */
interface NbaService {
    @GET("recommendations/v1/recommendations")
    suspend fun getRecommendations(@Query("page") page: String): RepoResult<RecommendationsResponse>

    @POST("recommendations/v1/recommendations/{id}/feedback")
    suspend fun sendFeedback(@Path("id") id: String, @Body feedback: NbaFeedback): RepoResult<Unit>
}
