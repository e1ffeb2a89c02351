package se.belleto.calritix.lending.ucl.presentation.decisions

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/** The bank's decisions on the customer's unsecured loan applications. */
interface UCLDecisionService {
    /** The customer's latest application and where the bank's decision on it stands. */
    @GET("ucl/applications/latest")
    suspend fun latestApplication(): RepoResult<UCLOffer>

    /** Deletes the open application [errandId]; the bank answers with it deleted. */
    @DELETE("ucl/applications/{errandId}")
    suspend fun deleteApplication(@Path("errandId") errandId: String): RepoResult<UCLOffer>
}
