/*
 * Declares the savings goals endpoints as Retrofit suspend calls, each returning a RepoResult of
 * its body type. One path, savings/goals/v1, serves the list, creation, change and removal; the
 * accounts endpoint sits below it.
 */
package se.belleto.calritix.feature.advisory.model

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccountsResponse
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalUpdateRequest
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse

/** The customer's savings goals at the bank. */
interface SavingsGoalsRetrofitService {
    @GET("savings/goals/v1")
    suspend fun fetchSavingsGoals(): RepoResult<SavingsGoalsResponse>

    /**
     * Creation and change share one request type; the view model fills accountId only when
     * creating.
     */
    @POST("savings/goals/v1")
    suspend fun createSavingsGoal(@Body request: SavingsGoalUpdateRequest): RepoResult<SimpleTdeRestResponse>

    @GET("savings/goals/v1/accounts")
    suspend fun fetchAccounts(): RepoResult<SavingsGoalAccountsResponse>

    /**
     * Retrofit puts id, URL-encoded, in place of {id}.
     */
    @PUT("savings/goals/v1/{id}")
    suspend fun updateSavingsGoal(@Path("id") id: String, @Body request: SavingsGoalUpdateRequest): RepoResult<SimpleTdeRestResponse>

    @DELETE("savings/goals/v1/{id}")
    suspend fun deleteSavingsGoal(@Path("id") id: String): RepoResult<SimpleTdeRestResponse>
}
