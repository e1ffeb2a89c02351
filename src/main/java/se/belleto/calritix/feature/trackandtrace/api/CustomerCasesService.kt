package se.belleto.calritix.feature.trackandtrace.api

import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.trackandtrace.model.Case

/** The customer's cases at the bank, ongoing or closed ([type] a CasesType name). */
interface CustomerCasesService {

    @GET("casemanagement/cases")
    suspend fun cases(@Query("type") type: String): RepoResult<CasesResponse>
}

data class CasesResponse(val cases: List<Case> = emptyList())
