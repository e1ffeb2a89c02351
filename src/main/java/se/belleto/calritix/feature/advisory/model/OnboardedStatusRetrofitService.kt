/*
 * Retrofit endpoint that fetches the onboarded status for savings accounts as a suspending call
 * wrapped in RepoResult.
 */
package se.belleto.calritix.feature.advisory.model

import retrofit2.http.GET

import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.model.tde.OnboardedStatusResponse

interface OnboardedStatusRetrofitService {
    @GET("savings/account/v1/onboarded")
    suspend fun fetchOnboardedStatus(): RepoResult<OnboardedStatusResponse>
}
