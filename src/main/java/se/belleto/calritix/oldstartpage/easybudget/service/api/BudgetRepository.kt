/*
 * Declares the Retrofit endpoints for budgets and categories and wraps them in BudgetRepository,
 * which passes each call unchanged to a service made by createService. Every call returns a
 * RepoResult, so callers branch on Success or Error.
 */
package se.belleto.calritix.oldstartpage.easybudget.service.api

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.easybudget.service.model.BudgetItemData
import se.belleto.calritix.oldstartpage.easybudget.service.model.Budgets

/** [optedIn]: the customer uses the expense control; [budgets]: the month's budgets. */
data class BudgetsResponse(val optedIn: Boolean, val budgets: List<BudgetItemData> = emptyList())

/**
 * The source of the category tree that EasyBudgetSwidgetViewModel fills while it is empty.
 */
data class CategoriesResponse(val categories: List<MenigaCategory>)

/** The bank's budget calls: by category id (TDE) and by budget id (the newer budget service). */
interface BudgetService {
    @GET("startpage/budgets")
    suspend fun fetchBudgets(): RepoResult<BudgetsResponse>

    /**
     * categoryId goes into the path as given; this call deletes by category, while deleteBudget
     * below takes the budget's own id.
     */
    @DELETE("startpage/budgets/{categoryId}")
    suspend fun deleteBudgetByCategory(@Path("categoryId") categoryId: String): RepoResult<Unit>

    @GET("budgets")
    suspend fun fetchBudgetsV2(): RepoResult<Budgets>

    @DELETE("budgets/{budgetId}")
    suspend fun deleteBudget(@Path("budgetId") budgetId: String): RepoResult<Unit>

    @GET("categories")
    suspend fun fetchCategories(): RepoResult<CategoriesResponse>
}

/** The customer's budgets at the bank. */
class BudgetRepository(private val service: BudgetService = createService(BudgetService::class.java)) {
    /**
     * Each method only forwards to the service, which can be replaced through the constructor.
     */
    suspend fun fetchBudgets() = service.fetchBudgets()

    suspend fun deleteBudgetByCategory(categoryId: String) = service.deleteBudgetByCategory(categoryId)

    suspend fun fetchBudgetsV2() = service.fetchBudgetsV2()

    suspend fun deleteBudget(budgetId: String) = service.deleteBudget(budgetId)

    suspend fun fetchCategories() = service.fetchCategories()
}
