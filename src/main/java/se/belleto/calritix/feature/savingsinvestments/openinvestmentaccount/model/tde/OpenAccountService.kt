package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.repository.RepoResult

/** The bank's service of the open investment account flow. */
interface OpenAccountService {
    @GET("savings/open-account/base-info")
    suspend fun getBaseInfo(): RepoResult<OpenAccountBaseInfoResponse>

    @POST("savings/open-account")
    suspend fun openAccount(@Body request: OpenAccountRequest): RepoResult<SigningOrderCreateAccountResponse>
}
