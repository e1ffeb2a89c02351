package se.belleto.calritix.feature.youthtoadultconcept.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.youthtoadultconcept.model.ConceptConfirmationResponse
import se.belleto.calritix.feature.youthtoadultconcept.model.ESigningCaseResponse
import se.belleto.calritix.feature.youthtoadultconcept.model.QuestionnaireResponse

/** The youth-to-adult concept back end. */
interface YouthToAdultConceptService {

    /** The concept offered to the customer, its prices, and the customer's accounts and services. */
    @GET("youthtoadultconcept/questionnaire")
    suspend fun fetchQuestionnaire(): RepoResult<QuestionnaireResponse>

    /** The customer's application for the concept, paid from the account chosen; the answer is the agreement's e-signing case. */
    @POST("youthtoadultconcept/applications")
    suspend fun apply(@Body application: Map<String, String?>): RepoResult<ESigningCaseResponse>

    /** Whether the customer has signed the concept's agreement of the flow [flowId]. */
    @GET("youthtoadultconcept/confirmation")
    suspend fun confirmation(@Query("flowId") flowId: String?): RepoResult<ConceptConfirmationResponse>
}
