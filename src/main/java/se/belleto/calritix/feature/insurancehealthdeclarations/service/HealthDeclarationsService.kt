package se.belleto.calritix.feature.insurancehealthdeclarations.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationCase
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationQuestionnaire

/** The health declarations' calls to the bank. */
interface HealthDeclarationsService {
    @GET("insurance/healthdeclarations/{caseId}")
    suspend fun case(@Path("caseId") caseId: String): RepoResult<HealthDeclarationCase>

    /** The questionnaire with the answers the bank keeps so far. */
    @GET("insurance/healthdeclarations/{caseId}/questionnaire")
    suspend fun questionnaire(@Path("caseId") caseId: String): RepoResult<HealthDeclarationQuestionnaire>

    /** Keeps the answers of step 1 ({questionCode: answer}); the bank refuses one missing or out of range. */
    @PUT("insurance/healthdeclarations/{caseId}/personal")
    suspend fun savePersonalAnswers(
        @Path("caseId") caseId: String,
        @Body answers: Map<String, String?>
    ): RepoResult<HealthDeclarationQuestionnaire>

    /** Keeps the answer of a health question and its disclosures' answers; gives the question back as the bank has it. */
    @PUT("insurance/healthdeclarations/{caseId}/questions/{questionCode}")
    suspend fun saveAnswer(
        @Path("caseId") caseId: String,
        @Path("questionCode") questionCode: String,
        @Body question: BaseQuestion
    ): RepoResult<BaseQuestion>

    /** The conditions whose names match [query], as the insurer names them. */
    @GET("insurance/healthdeclarations/conditions")
    suspend fun searchConditions(@Query("query") query: String): RepoResult<List<String>>

    /** Sends the declaration to be signed: the bank's signing order, or its refusal. */
    @POST("insurance/healthdeclarations/{caseId}/approve")
    suspend fun approve(@Path("caseId") caseId: String): RepoResult<HealthDeclarationQuestionnaire>
}
