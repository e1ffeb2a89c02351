/*
 * Holds the expense control's periods and, for the chosen one, the data each period screen asks
 * for, in one `StateFlow` shared by the screens. `loadPeriods` fills the periods and the counted
 * accounts; until it does, `periods` is null and the state reads as loading. `dispatch` raises a
 * pending-answer count, calls the matching finance-manager endpoint and writes the answer into its
 * own field. A failed call writes an empty value instead, and the count then drops, so `isLoading`
 * reflects every request in flight.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget
import se.belleto.calritix.feature.periodtransactions.domain.model.CashFlowOverview
import se.belleto.calritix.feature.periodtransactions.domain.model.Flexes
import se.belleto.calritix.feature.periodtransactions.domain.model.PeriodTransactions
import se.belleto.calritix.feature.periodtransactions.domain.model.VisibilityViewData
import se.belleto.calritix.feature.periodtransactions.model.Period

/** What the period screens ask the bank for; dates are "2025-05-01". */
sealed class PeriodTransactionsAction {
    data class FetchBudgetForCategory(val fromDate: String, val toDate: String, val categoryId: Int) : PeriodTransactionsAction()
    data class CashFlowTransactions(val fromDate: String, val toDate: String, val categoryId: Int) : PeriodTransactionsAction()
    data class SmallPurchases(val fromDate: String, val toDate: String) : PeriodTransactionsAction()
    /**
     * The tag may carry a leading "#"; `dispatch` strips it before the request.
     */
    data class TagTransactions(val fromDate: String, val toDate: String, val tag: String) : PeriodTransactionsAction()
    data class ExpenseByCategories(val fromDate: String, val toDate: String) : PeriodTransactionsAction()
    data class ExpenseBySubcategories(val fromDate: String, val toDate: String, val categoryId: Int) : PeriodTransactionsAction()
    data class BaseFlexes(val fromDate: String, val toDate: String, val expenseType: String) : PeriodTransactionsAction()
}

/** [loads] counts the answers still awaited; [selectedPeriodIndex] -1 until a period is chosen. */
data class PeriodTransactionsState(
    val periods: List<Period>? = null,
    val selectedPeriodIndex: Int = -1,
    val loads: Int = 0,
    val transactions: PeriodTransactions = PeriodTransactions(),
    val smallPurchases: PeriodTransactions = PeriodTransactions(),
    val tagTransactions: PeriodTransactions = PeriodTransactions(),
    val budget: Budget? = null,
    val categoryOverview: CashFlowOverview = CashFlowOverview(),
    val subCategoryOverview: CashFlowOverview = CashFlowOverview(),
    val flexes: Flexes = Flexes(),
    val visibilityViewData: VisibilityViewData = VisibilityViewData(),
) {
    /**
     * True before periods are known and while any dispatched request is unanswered.
     */
    val isLoading: Boolean get() = periods == null || loads > 0
}

data class PeriodsResponse(val periods: List<Period>)

data class CountedAccountsResponse(val accounts: List<CountedAccount>)

data class CountedAccount(val name: String, val isMenigaEnabled: Boolean)

/**
 * Retrofit leaves out each query parameter passed as null, so each call sends only the filter its
 * action sets.
 */
interface PeriodTransactionsService {
    @GET("finance-manager/periods")
    suspend fun getPeriods(): RepoResult<PeriodsResponse>

    @GET("finance-manager/accounts")
    suspend fun getAccounts(): RepoResult<CountedAccountsResponse>

    @GET("finance-manager/period-transactions")
    suspend fun getTransactions(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("categoryId") categoryId: Int? = null,
        @Query("tag") tag: String? = null,
        @Query("smallPurchases") smallPurchases: Boolean? = null,
    ): RepoResult<PeriodTransactions>

    @GET("finance-manager/cashflow")
    suspend fun getCashFlow(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("parentCategoryId") parentCategoryId: Int? = null,
        @Query("expenseType") expenseType: String? = null,
    ): RepoResult<CashFlowOverview>

    @GET("finance-manager/budgets/{categoryId}")
    suspend fun getBudget(
        @Path("categoryId") categoryId: Int,
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
    ): RepoResult<Budget>
}

/** The periods of the expense control and, for the chosen one, what a period screen shows. */
class PeriodTransactionsViewModel(
    private val service: PeriodTransactionsService = createService(PeriodTransactionsService::class.java),
) : ViewModel() {

    private val mutableState = MutableStateFlow(PeriodTransactionsState())
    val state: StateFlow<PeriodTransactionsState> = mutableState

    /**
     * True only after a successful periods load, so a failed one is tried again by the next
     * `loadPeriods`.
     */
    private var periodsLoaded = false

    /** Loads the periods (once) and the accounts the expense control counts. */
    fun loadPeriods() {
        if (periodsLoaded) return
        // A failed load left an empty list; it is dropped so that a screen waits for this load.
        mutableState.update { it.copy(periods = null) }
        viewModelScope.launch {
            // A failed accounts call gives an empty account list; the periods are still loaded.
            val accounts = (service.getAccounts() as? RepoResult.Success)?.data?.accounts.orEmpty()
            val loaded = (service.getPeriods() as? RepoResult.Success)?.data?.periods
            // A failed periods call leaves the flag false and stores an empty list, which screens
            // take as no periods to show.
            periodsLoaded = loaded != null
            val periods = loaded.orEmpty()
            mutableState.update {
                // Only accounts with `isMenigaEnabled` set are listed, by name.
                it.copy(periods = periods, visibilityViewData = VisibilityViewData(accounts.filter { a -> a.isMenigaEnabled }.map { a -> a.name }))
            }
        }
    }

    /**
     * Only records the index; screens fetch the period's data through `dispatch`.
     */
    fun selectPeriod(index: Int) = mutableState.update { it.copy(selectedPeriodIndex = index) }

    fun dispatch(action: PeriodTransactionsAction) {
        // Raised at once, before the coroutine starts, so the state reads as loading as soon as
        // `dispatch` returns. For example, the two base/flex requests give 2, then 1 and 0 as they
        // answer.
        mutableState.update { it.copy(loads = it.loads + 1) }
        viewModelScope.launch {
            when (action) {
                is PeriodTransactionsAction.FetchBudgetForCategory -> {
                    // A failed call sets the budget to null, clearing any earlier one.
                    val budget = (service.getBudget(action.categoryId, action.fromDate, action.toDate) as? RepoResult.Success)?.data
                    mutableState.update { it.copy(budget = budget) }
                }
                is PeriodTransactionsAction.CashFlowTransactions -> {
                    // A failed call replaces earlier transactions with an empty list, so a screen
                    // shows its empty state rather than stale data.
                    val found = transactions(service.getTransactions(action.fromDate, action.toDate, categoryId = action.categoryId))
                    mutableState.update { it.copy(transactions = found) }
                }
                is PeriodTransactionsAction.SmallPurchases -> {
                    val found = transactions(service.getTransactions(action.fromDate, action.toDate, smallPurchases = true))
                    mutableState.update { it.copy(smallPurchases = found) }
                }
                is PeriodTransactionsAction.TagTransactions -> {
                    // For example, "#food" is sent as "food"; a tag without "#" is sent unchanged.
                    val found = transactions(service.getTransactions(action.fromDate, action.toDate, tag = action.tag.removePrefix("#")))
                    mutableState.update { it.copy(tagTransactions = found) }
                }
                is PeriodTransactionsAction.ExpenseByCategories -> {
                    val overview = overview(service.getCashFlow(action.fromDate, action.toDate))
                    mutableState.update { it.copy(categoryOverview = overview) }
                }
                is PeriodTransactionsAction.ExpenseBySubcategories -> {
                    val overview = overview(service.getCashFlow(action.fromDate, action.toDate, parentCategoryId = action.categoryId))
                    mutableState.update { it.copy(subCategoryOverview = overview) }
                }
                is PeriodTransactionsAction.BaseFlexes -> {
                    val overview = overview(service.getCashFlow(action.fromDate, action.toDate, expenseType = action.expenseType))
                    mutableState.update {
                        // Any type other than "BASE" is stored as the flexible overview.
                        if (action.expenseType == "BASE") it.copy(flexes = it.flexes.copy(baseExpensesOverview = overview))
                        else it.copy(flexes = it.flexes.copy(flexExpensesOverview = overview))
                    }
                }
            }
            // Lowered after each branch has stored its answer, so the count goes back to zero once
            // every dispatched request is done.
            mutableState.update { it.copy(loads = it.loads - 1) }
        }
    }

    /**
     * Any non-success result becomes an empty `PeriodTransactions`.
     */
    private fun transactions(result: RepoResult<PeriodTransactions>) =
        (result as? RepoResult.Success)?.data ?: PeriodTransactions()

    /**
     * Any non-success result becomes an empty overview with no total.
     */
    private fun overview(result: RepoResult<CashFlowOverview>) =
        (result as? RepoResult.Success)?.data ?: CashFlowOverview()
}
