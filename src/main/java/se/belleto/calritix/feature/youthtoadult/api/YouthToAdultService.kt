package se.belleto.calritix.feature.youthtoadult.api

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.youthtoadult.model.QuestionnaireResponse

/** The youth-to-adult back end. */
interface YouthToAdultService {

    /** The introduction to becoming an adult customer, the customer's accounts and the services' prices. */
    @GET("youthtoadult/questionnaire")
    suspend fun fetchQuestionnaire(): RepoResult<QuestionnaireResponse>
}
