/*
 * Declares the Retrofit suspend calls for the customer's inventory at the bank. Every path is
 * relative, under advisory/inventory/v1, so it resolves against the base URL of the Retrofit
 * instance that creates the service. Each answer is wrapped in a RepoResult that callers inspect
 * for success. Risk, ESG and pension are each read by a GET and written by a PUT on the same path.
 * The economy is read whole in one call but written part by part, one PUT for each sub-path, with
 * every write answering only a SimpleTdeRestResponse.
 */
package se.belleto.calritix.feature.advisory.customerInventory.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyAccommodationsRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyBufferRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyHouseholdRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyIncomesRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyLoansRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomySavingsRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EsgRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EsgResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ExpenseEstimateResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.InventoryOverviewResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionAnswersRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAnswersRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAssessmentResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskResponse
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Validations

/** The customer's inventory ("min ekonomi") at the bank. */
interface CustomerInventoryRetrofitService {
    /**
     * Returns one state for each part of the inventory, so a caller can tell which parts to ask
     * for again.
     */
    @GET("advisory/inventory/v1/overview")
    suspend fun fetchOverview(): RepoResult<InventoryOverviewResponse>

    /**
     * The validations come from the bank as a domain model and not as a response type of this
     * package.
     */
    @GET("advisory/inventory/v1/validations")
    suspend fun fetchValidations(): RepoResult<Validations>

    /**
     * One read covers household, homes, savings, loans, incomes and buffer; the six PUTs below
     * each write one of these.
     */
    @GET("advisory/inventory/v1/economy")
    suspend fun fetchEconomy(): RepoResult<EconomyResponse>

    /**
     * The estimate is read separately from the economy, by its own path.
     */
    @GET("advisory/inventory/v1/economy/expenses")
    suspend fun fetchExpenseEstimate(): RepoResult<ExpenseEstimateResponse>

    /**
     * The children sent carry their earlier ids where they were kept before, and null ids for new
     * ones.
     */
    @PUT("advisory/inventory/v1/economy/household")
    suspend fun updateHousehold(@Body request: EconomyHouseholdRequest): RepoResult<SimpleTdeRestResponse>

    @PUT("advisory/inventory/v1/economy/accommodations")
    suspend fun updateAccommodations(@Body request: EconomyAccommodationsRequest): RepoResult<SimpleTdeRestResponse>

    @PUT("advisory/inventory/v1/economy/savings")
    suspend fun updateSavings(@Body request: EconomySavingsRequest): RepoResult<SimpleTdeRestResponse>

    @PUT("advisory/inventory/v1/economy/loans")
    suspend fun updateLoans(@Body request: EconomyLoansRequest): RepoResult<SimpleTdeRestResponse>

    @PUT("advisory/inventory/v1/economy/incomes")
    suspend fun updateIncomes(@Body request: EconomyIncomesRequest): RepoResult<SimpleTdeRestResponse>

    @PUT("advisory/inventory/v1/economy/buffer")
    suspend fun updateBuffer(@Body request: EconomyBufferRequest): RepoResult<SimpleTdeRestResponse>

    /**
     * The questions and the answers kept come together, so one call can fill in the whole form.
     */
    @GET("advisory/inventory/v1/risk")
    suspend fun fetchRisk(): RepoResult<RiskResponse>

    @PUT("advisory/inventory/v1/risk")
    suspend fun updateRisk(@Body request: RiskAnswersRequest): RepoResult<SimpleTdeRestResponse>

    /**
     * The bank derives the assessment from the answers it keeps, so it follows updateRisk and is
     * read after it.
     */
    @GET("advisory/inventory/v1/risk/assessment")
    suspend fun fetchRiskAssessment(): RepoResult<RiskAssessmentResponse>

    @GET("advisory/inventory/v1/esg")
    suspend fun fetchEsg(): RepoResult<EsgResponse>

    /**
     * The request has no null fields: every answer is sent, including NONE levels when the
     * customer has no preferences.
     */
    @PUT("advisory/inventory/v1/esg")
    suspend fun updateEsg(@Body request: EsgRequest): RepoResult<SimpleTdeRestResponse>

    @GET("advisory/inventory/v1/pension")
    suspend fun fetchPension(): RepoResult<PensionResponse>

    /**
     * The request carries only the current step's part, with the other parts left null.
     */
    @PUT("advisory/inventory/v1/pension")
    suspend fun updatePension(@Body request: PensionAnswersRequest): RepoResult<SimpleTdeRestResponse>
}
