package se.belleto.calritix.feature.monthlysavings.retrofit

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult

/** A fund's share of a monthly saving, in percent. */
data class SavingAllocation(val fundId: String, val name: String? = null, val percent: Double)

/**
 * A monthly saving: [amount] kronor from account [accountId] ([accountName], [accountNumber], as the bank lists it)
 * on day [dayOfMonth] of each month, shared between funds bought into [depositAccountName] ([depositAccountNumber]); the
 * withdrawal of [pausedMonth] (yyyy-MM) is skipped.
 */
data class MonthlySaving(
    val id: String? = null,
    val accountId: String,
    val amount: Double,
    val dayOfMonth: Int,
    val allocations: List<SavingAllocation>,
    val accountName: String? = null,
    val accountNumber: String? = null,
    val pausedMonth: String? = null,
    val depositAccountName: String? = null,
    val depositAccountNumber: String? = null,
)

/** A pause of a saving for [months] months. */
data class SavingPause(val months: Int)

/** An account of the customer's: [id], [name], [accountNumber] (clearing and number) and its [balance]. */
data class SavingsAccount(val id: String, val name: String?, val accountNumber: String?, val balance: Double? = null)

data class SavingsAccountsResponse(val accounts: List<SavingsAccount> = emptyList())

data class MonthlySavingsResponse(val savings: List<MonthlySaving> = emptyList())

/** A fund's part of a boost, in kronor. */
data class BoostPurchase(val fundId: String, val amount: Double)

/** A boost: a one-off purchase of [amount] kronor of a saving's funds, drawn from account [accountId]. */
data class SavingBoost(val accountId: String, val amount: Double, val purchases: List<BoostPurchase>, val id: String? = null)

/** The customer's monthly savings in funds: listed, started, changed, paused and stopped. */
interface MonthlySavingsService {
    /** The accounts a saving can be drawn from. */
    @GET("monthlysavings/v1/accounts")
    suspend fun getAccounts(): RepoResult<SavingsAccountsResponse>

    @GET("monthlysavings/v1/savings")
    suspend fun getSavings(): RepoResult<MonthlySavingsResponse>

    @POST("monthlysavings/v1/savings")
    suspend fun startSaving(@Body saving: MonthlySaving): RepoResult<MonthlySaving>

    @PUT("monthlysavings/v1/savings/{id}")
    suspend fun changeSaving(@Path("id") id: String, @Body saving: MonthlySaving): RepoResult<MonthlySaving>

    /** The savings figures of the PowerPulse design (flag spi_powerpulse). */
    @GET("monthlysavings/v1/powerpulse")
    suspend fun getPowerPulse(): RepoResult<Map<String, Any>>

    @GET("monthlysavings/v1/powerpulse/status")
    suspend fun getPowerPulseStatus(): RepoResult<Map<String, Any>>

    @DELETE("monthlysavings/v1/savings/{id}")
    suspend fun stopSaving(@Path("id") id: String): RepoResult<Unit>

    @POST("monthlysavings/v1/savings/{id}/boost")
    suspend fun boostSaving(@Path("id") id: String, @Body boost: SavingBoost): RepoResult<SavingBoost>

    @POST("monthlysavings/v1/savings/{id}/pause")
    suspend fun pauseSaving(@Path("id") id: String, @Body pause: SavingPause): RepoResult<MonthlySaving>
}
