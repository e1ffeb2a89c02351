package se.belleto.calritix.feature.evtaren.udf.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.evtaren.udf.ui.model.ConfirmDialogDetails
import se.belleto.calritix.feature.evtaren.udf.ui.model.ExternalDistributorItem
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount

/** The bank's moves of holdings between the customer's investment accounts. */
interface TransferHoldingsService {

    @GET("transfer-holdings/accounts")
    suspend fun accounts(): RepoResult<TransferAccountsResponse>

    /** The funds and the money of account [id]; [toId] tells whether a move there is taxed. */
    @GET("transfer-holdings/accounts/{id}/holdings")
    suspend fun holdings(@Path("id") id: String, @Query("toId") toId: String?): RepoResult<HoldingsResponse>

    @POST("transfer-holdings/preliminary-tax")
    suspend fun preliminaryTax(@Body transfer: InternalTransferRequest): RepoResult<PreliminaryTaxResponse>

    @POST("transfer-holdings/internal")
    suspend fun transfer(@Body transfer: InternalTransferRequest): RepoResult<InternalTransferResponse>

    /** The banks and distributors that holdings can be moved from. */
    @GET("transfer-holdings/external/distributors")
    suspend fun externalDistributors(): RepoResult<ExternalDistributorsResponse>

    /** What the bank would ask of the other distributor for [transfer], to approve. */
    @POST("transfer-holdings/external/confirmation-details")
    suspend fun externalConfirmationDetails(@Body transfer: ExternalTransferRequest): RepoResult<ExternalTransferResponse>

    /** The move from the other distributor, asked of it by the bank. */
    @POST("transfer-holdings/external")
    suspend fun createExternalTransfer(@Body transfer: ExternalTransferRequest): RepoResult<ExternalTransferResponse>
}

/** A move from [distributorName] to the customer's account [toId]: funds by ISIN moved or sold ([sellIsins]), money. */
data class ExternalTransferRequest(
    val distributorName: String,
    val toId: String,
    val accountType: String,
    val transferValue: Double,
    val funds: List<String>,
    val sellIsins: List<String>,
    val cashAmount: Double,
    val closeAccount: Boolean
)

data class ExternalTransferResponse(val id: String? = null, val confirmationDetails: ConfirmDialogDetails = ConfirmDialogDetails())

data class ExternalDistributorsResponse(val distributors: List<ExternalDistributorItem>? = null)

data class TransferAccountsResponse(val accounts: List<TransferAccount>? = null)

data class Holding(val id: String, val name: String, val marketValue: Double = 0.0)

/** The account [account]'s funds and money, the account [toAccount] moved to, and whether the move is taxed ([preliminaryTax]). */
data class HoldingsResponse(
    val account: TransferAccount? = null,
    val toAccount: TransferAccount? = null,
    val availableAmount: Double = 0.0,
    val holdings: List<Holding>? = null,
    val preliminaryTax: Boolean = false
)

data class FundShare(val holdingId: String, val percent: Double)

data class InternalTransferRequest(
    val fromId: String,
    val toId: String,
    val funds: List<FundShare>,
    val cashAmount: Double = 0.0,
    val closeAccount: Boolean = false
)

/** The preliminary tax of one fund moved: a gain and its tax, or a loss. */
data class FundTax(val fundName: String, val capitalGain: Double = 0.0, val preliminaryTax: Double = 0.0, val preliminaryCapitalLoss: Double? = null)

data class PreliminaryTaxResponse(val funds: List<FundTax>? = null)

data class InternalTransferResponse(val id: String? = null)
