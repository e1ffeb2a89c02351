package se.belleto.calritix.feature.fundTrade.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult

/** A document of a fund: its [title] and its address. */
data class FundDocument(val title: String, val url: String)

/**
 * A fund's information: the last time of a banking day for an order that day, its documents and the address of its
 * costs and charges as a document.
 */
data class FundInformation(
    val fundId: String,
    val name: String,
    val cutOffTime: String? = null,
    val documents: List<FundDocument> = emptyList(),
    val costsDocument: String? = null,
)

data class FundsInformationResponse(val funds: List<FundInformation> = emptyList())

/** A fund's part of an order, in kronor. */
data class FundOrderAmount(val fundId: String, val amount: Double)

data class CostAndChargesRequest(val orders: List<FundOrderAmount>)

/** A charge in kronor and in percent of the fund's part. */
data class Charge(val amount: Double = 0.0, val percentage: Double = 0.0)

/** A fund's charges for its part of the order, by kind, and their sum. */
data class FundCostAndCharges(
    val fundId: String,
    val amount: Double,
    val oneOff: Charge = Charge(),
    val performance: Charge = Charge(),
    val ongoing: Charge = Charge(),
    val inducements: Charge = Charge(),
    val other: Charge = Charge(),
    val transaction: Charge = Charge(),
    val totalCost: Double = 0.0,
)

data class CostAndChargesResponse(val totalCost: Double = 0.0, val funds: List<FundCostAndCharges> = emptyList())

/** The funds' information and the costs and charges of an order of them, as the bank gives them. */
interface FundInformationService {
    @GET("funds/v1/information")
    suspend fun getInformation(@Query("fundIds") fundIds: String): RepoResult<FundsInformationResponse>

    @POST("funds/v1/costsandcharges")
    suspend fun getCostAndCharges(@Body request: CostAndChargesRequest): RepoResult<CostAndChargesResponse>
}
