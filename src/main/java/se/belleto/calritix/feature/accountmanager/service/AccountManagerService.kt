package se.belleto.calritix.feature.accountmanager.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.engagement.model.savingsgoal.SavingsGoal
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountConditions
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountDetailAmounts
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountNameDetails
import se.belleto.calritix.feature.accountmanager.model.FixedRateOffer
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod
import se.belleto.calritix.feature.accountmanager.model.Account as OpenAccount
import se.belleto.calritix.feature.accountmanager.model.OptionalTerms
import se.belleto.calritix.feature.accountmanager.usecase.ExtendFixedTermAccountInformation
import se.belleto.calritix.feature.accountmanager.model.OpenSavingsAccountResponse
import se.belleto.calritix.feature.accountmanager.model.RegisterAccountResponse
import se.belleto.calritix.feature.accountmanager.model.deposit.account.product.response.Product
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.paymenttransfer.model.HistoryTransaction
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount

/** The bank's calls of the account screens. */
interface AccountManagerService {

    /** The chosen profile's accounts, grouped as the account overview shows them. */
    @GET("accounts/overview")
    suspend fun fetchAccountOverview(): RepoResult<AccountOverviewResponse>

    /** An account's details, amounts, interest and name, and the link of its transactions. */
    @GET("accounts/{accountId}/summary")
    suspend fun fetchAccountSummary(@Path("accountId") accountId: String): RepoResult<AccountSummaryResponse>

    /** The savings products the customer may open, with the interest and whether each may be opened. */
    @GET("savings/offerings")
    suspend fun fetchSavingsOfferings(): RepoResult<SavingsOfferingsResponse>

    /** The binding periods and accounts a fixed-rate account may be opened with. */
    @GET("savings/fixed-rate-accounts/offer")
    suspend fun fetchFixedRateOffer(): RepoResult<FixedRateOffer>

    /** Registers the opening of a fixed-rate account, to be signed; the bank checks the name, amount and accounts. */
    @POST("savings/fixed-rate-accounts")
    suspend fun registerFixedRateAccount(@Body request: OpenFixedRateAccountRequest): RepoResult<OpenSavingsAccountResponse>

    /** How the signed opening [id] ended. */
    @GET("savings/fixed-rate-accounts/{id}")
    suspend fun fetchFixedRateAccountResult(@Path("id") id: String): RepoResult<RegisterAccountResponse>

    /** The fixed-rate accounts whose binding the customer may extend now. */
    @GET("savings/fixed-rate-accounts/extendable")
    suspend fun fetchExtendableFixedRateAccounts(): RepoResult<ExtendableFixedRateAccountsResponse>

    /** The fixed-rate account [accountId] as it stands, and the binding periods and yield accounts it may be extended with. */
    @GET("savings/fixed-rate-accounts/{accountId}/extension-offer")
    suspend fun fetchFixedRateExtensionOffer(@Path("accountId") accountId: String): RepoResult<ExtendFixedRateAccountOffer>

    /** Extends the binding of [accountId] from its due date; the bank checks the period and the yield account. */
    @POST("savings/fixed-rate-accounts/{accountId}/extension")
    suspend fun extendFixedRateAccount(
        @Path("accountId") accountId: String,
        @Body request: ExtendFixedRateAccountRequest
    ): RepoResult<ExtendFixedRateAccountResult>

    /** The documents of a Sparkonto Plus: the agreement, the information before buying, to depositors, and the terms. */
    @GET("savings/sparkonto-plus-accounts/documents")
    suspend fun fetchSparkontoPlusDocuments(): RepoResult<SparkontoPlusDocuments>

    /** Registers the opening of a Sparkonto Plus, to be signed; the bank checks the name and how many the customer holds. */
    @POST("savings/sparkonto-plus-accounts")
    suspend fun registerSparkontoPlusAccount(@Body request: OpenSparkontoPlusRequest): RepoResult<OpenSavingsAccountResponse>

    /** How the signed opening [id] of a Sparkonto Plus ended. */
    @GET("savings/sparkonto-plus-accounts/{id}")
    suspend fun fetchSparkontoPlusAccountResult(@Path("id") id: String): RepoResult<RegisterAccountResponse>

    @DELETE("accounts/{accountId}/savings-goal")
    suspend fun deleteSavingsGoal(@Path("accountId") accountId: String): RepoResult<Unit>

    /**
     * A page of the transactions on [link] (newest first), those of the dates from [fromDate] to
     * [toDate] (yyyy-MM-dd) and of amounts (either way) from [minAmount] to [maxAmount] where given,
     * with [query] in their text where given.
     */
    @GET
    suspend fun fetchTransactions(
        @Url link: String,
        @Query("page") page: Int,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null,
        @Query("minAmount") minAmount: String? = null,
        @Query("maxAmount") maxAmount: String? = null,
        @Query("query") query: String? = null,
    ): RepoResult<TransactionsPage>
}

/**
 * An account's summary: the account as the bank gave it and its name (for an account without one),
 * amounts, interest conditions, product, naming, savings goal, the message above it (an
 * AttentionMessageType name) and whether a new payment may start from it.
 */
data class AccountSummaryResponse(
    val account: Account? = null,
    val accountName: String? = null,
    val amounts: AccountDetailAmounts? = null,
    val conditions: AccountConditions? = null,
    val productId: String? = null,
    val nameDetails: AccountNameDetails? = null,
    val savingsGoal: SavingsGoal? = null,
    val attentionMessage: String? = null,
    val newPaymentAllowed: Boolean? = null,
    val transactionsLink: Link? = null,
)

/** One page of an account's transactions, and whether there are more after it. */
data class TransactionsPage(val transactions: List<HistoryTransaction>? = null, val hasMore: Boolean? = null)

/**
 * The customer's own transaction accounts, the accounts the customer may use without owning them
 * and the savings accounts; a list the bank leaves out is null.
 */
data class AccountOverviewResponse(
    val transactionAccounts: List<BaseAccount>? = null,
    val disposalAccounts: List<BaseAccount>? = null,
    val savingsAccounts: List<BaseAccount>? = null,
)

/** The savings products the bank offers the customer, in the bank's order. */
data class SavingsOfferingsResponse(val products: List<Product>? = null)

/** A fixed-rate account to open: its name, the amount moved to it, the binding period and the accounts. */
data class OpenFixedRateAccountRequest(
    val name: String?,
    val amount: String?,
    val periodId: String?,
    val fromAccountId: String?,
    val yieldAccountId: String?,
)

/** The fixed-rate accounts that may be extended, and the bank's own name of the product where it has one. */
data class ExtendableFixedRateAccountsResponse(val accounts: List<OpenAccount>? = null, val customName: String? = null)

/**
 * A fixed-rate account's extension offer: the account as it stands, the binding periods and yield
 * accounts to choose from, its yield account today and the terms.
 */
data class ExtendFixedRateAccountOffer(
    val accountInformation: ExtendFixedTermAccountInformation? = null,
    val periods: List<InterestFixingPeriod>? = null,
    val accounts: List<OpenAccount>? = null,
    val yieldAccountId: String? = null,
    val terms: OptionalTerms? = null,
)

/** The extension chosen: the new binding period and the yield account. */
data class ExtendFixedRateAccountRequest(val periodId: String?, val yieldAccountId: String?)

/** The account extended. */
data class ExtendFixedRateAccountResult(val accountName: String? = null, val accountNumber: String? = null)

/** A Sparkonto Plus to open, by its name. */
data class OpenSparkontoPlusRequest(val name: String?)

/** Where each document of a Sparkonto Plus is read. */
data class SparkontoPlusDocuments(
    val mandatoryAgreement: String? = null,
    val preContractInformation: String? = null,
    val informationToDepositors: String? = null,
    val terms: String? = null,
)
