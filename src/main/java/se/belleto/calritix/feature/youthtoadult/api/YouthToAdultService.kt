package se.belleto.calritix.feature.youthtoadult.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.youthtoadult.model.ESigningCaseResponse
import se.belleto.calritix.feature.youthtoadult.model.QuestionnaireResponse
import se.belleto.calritix.feature.youthtoadult.model.YouthToAdultConfirmationResponse
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse

/** The youth-to-adult back end. */
interface YouthToAdultService {

    /** The introduction to becoming an adult customer, the customer's accounts and the services' prices. */
    @GET("youthtoadult/questionnaire")
    suspend fun fetchQuestionnaire(): RepoResult<QuestionnaireResponse>

    /** The customer's telephone numbers and e-mail addresses as the bank has them. */
    @GET("contacts")
    suspend fun contactInformation(): RepoResult<GetUserContactInformationResponse>

    /** The telephone number and e-mail address the customer confirms for the adult customer's services; the answer is the agreement's e-signing case. */
    @POST("youthtoadult/contactdetails")
    suspend fun saveContactDetails(@Body details: Map<String, String?>): RepoResult<ESigningCaseResponse>

    /** Whether the customer has signed the agreement of the flow [flowId], which makes them an adult customer. */
    @GET("youthtoadult/confirmation")
    suspend fun confirmation(@Query("flowId") flowId: String?): RepoResult<YouthToAdultConfirmationResponse>
}
