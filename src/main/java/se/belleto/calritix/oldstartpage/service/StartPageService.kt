package se.belleto.calritix.oldstartpage.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.createService
import retrofit2.http.Query
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.oldstartpage.common.BasicAccountItem
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResponse

/** The bank's start page calls: the chosen profile's accounts, its latest transactions, the operational messages. */
interface StartPageService {
    @GET("startpage/accounts")
    suspend fun fetchAccounts(): RepoResult<AccountsResponse>

    @GET("startpage/transactions")
    suspend fun fetchLatestTransactions(@Query("count") count: Int): RepoResult<TransactionsResponse>

    @GET("startpage/corp-transactions")
    suspend fun fetchCorpTransactions(): RepoResult<CorpTransactionsResponse>

    @GET("startpage/favourite-accounts")
    suspend fun fetchFavouriteAccounts(): RepoResult<FavouriteAccountsResponse>

    @POST("startpage/favourite-account")
    suspend fun setFavouriteAccount(@Body request: FavouriteAccountRequest): RepoResult<Unit>

    @GET("startpage/corp-kyc")
    suspend fun fetchCorpKyc(): RepoResult<CorpKycStatusResponse>

    @GET("prelogin/operational-messages")
    suspend fun fetchOperationalMessages(): RepoResult<OperationalMessagesResponse>
}

/** [errorMessage]: the bank's note when some accounts could not be read. */
data class AccountsResponse(val accounts: List<BasicAccountItem>, val errorMessage: String? = null)

data class TransactionsResponse(val transactions: List<Transaction>)

/** [hasMoreTransactions]: the account has more than [transactions]; [limitedFunctionalityDescription]: the bank's note. */
data class CorpTransactionsResponse(
    val transactions: List<Transaction>,
    val hasMoreTransactions: Boolean = false,
    val limitedFunctionalityDescription: String? = null,
)

data class FavouriteAccountsResponse(val accounts: List<Account>)

data class FavouriteAccountRequest(val accountId: String)

/** [kycCase]: the corporate profile's open KYC case, null when there is none. */
data class CorpKycStatusResponse(val kycCase: CorpKycResponse? = null)

data class OperationalMessagesResponse(val operationalMessages: List<OperationalMessage>)

/** The start page's service against the bank server of the moment. */
internal val startPageService: StartPageService
    get() = createService(StartPageService::class.java)
