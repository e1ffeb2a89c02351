package se.belleto.calritix.feature.accountmanager.service

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount

/** The bank's calls of the account screens. */
interface AccountManagerService {

    /** The chosen profile's accounts, grouped as the account overview shows them. */
    @GET("accounts/overview")
    suspend fun fetchAccountOverview(): RepoResult<AccountOverviewResponse>
}

/**
 * The customer's own transaction accounts, the accounts the customer may use without owning them
 * and the savings accounts; a list the bank leaves out is null.
 */
data class AccountOverviewResponse(
    val transactionAccounts: List<BaseAccount>? = null,
    val disposalAccounts: List<BaseAccount>? = null,
    val savingsAccounts: List<BaseAccount>? = null,
)
