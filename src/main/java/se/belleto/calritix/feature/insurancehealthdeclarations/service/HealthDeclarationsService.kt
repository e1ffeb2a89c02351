package se.belleto.calritix.feature.insurancehealthdeclarations.service

import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationCase

/** The health declarations' calls to the bank. */
interface HealthDeclarationsService {
    @GET("insurance/healthdeclarations/{caseId}")
    suspend fun case(@Path("caseId") caseId: String): RepoResult<HealthDeclarationCase>
}
