package se.belleto.calritix.settings.quickbalance

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.repository.RepoResult

/** An account of the customer that the quick balance may show. */
data class QuickBalanceAccount(val id: String, val name: String, val number: String)

data class QuickBalanceAccountsResponse(val accounts: List<QuickBalanceAccount>)

data class QuickBalanceActivationRequest(val accountId: String)

/** [subscriptionId] is this device's token for the balance before login. */
data class QuickBalanceActivationResponse(val subscriptionId: String, val accountId: String)

/** Activating the quick balance while logged in: the accounts to choose from, and the activation. */
interface QuickBalanceSettingsService {

    @GET("quickbalance/accounts")
    suspend fun fetchAccounts(): RepoResult<QuickBalanceAccountsResponse>

    @POST("quickbalance/activation")
    suspend fun activate(@Body request: QuickBalanceActivationRequest): RepoResult<QuickBalanceActivationResponse>
}
