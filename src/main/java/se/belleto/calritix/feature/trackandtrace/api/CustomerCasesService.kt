package se.belleto.calritix.feature.trackandtrace.api

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.trackandtrace.model.Case
import se.belleto.calritix.feature.trackandtrace.model.CaseDetails

/** The customer's cases at the bank, ongoing or closed ([type] a CasesType name). */
interface CustomerCasesService {

    @GET("casemanagement/cases")
    suspend fun cases(@Query("type") type: String): RepoResult<CasesResponse>

    /** One case with its details and timeline. */
    @GET("casemanagement/cases/{id}")
    suspend fun case(@Path("id") id: String): RepoResult<CaseDetails>

    /** Cancels the meeting booked in the case; the case as the bank keeps it afterwards. */
    @POST("casemanagement/cases/{id}/meeting/cancel")
    suspend fun cancelMeeting(@Path("id") id: String): RepoResult<CaseDetails>
}

data class CasesResponse(val cases: List<Case> = emptyList())
