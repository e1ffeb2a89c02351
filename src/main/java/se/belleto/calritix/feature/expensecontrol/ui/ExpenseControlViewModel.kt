/*
 * Loads the data for the expense control start screen and keeps it in one state flow. FetchPeriods
 * loads the months and then starts the overview for the first one. FetchExpenseOverView starts six
 * parallel loads for a date range, one per ApiType; each sets its loading flag, writes its result
 * into the state and clears the flag. A new load of a type cancels the one still running for that
 * type. TabSelected only changes the selected tab and loads nothing.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.expensecontrol.domain.model.BaseFlexOverviewResponse
import se.belleto.calritix.feature.expensecontrol.domain.model.BudgetOverview
import se.belleto.calritix.feature.expensecontrol.domain.model.CashFlowOverview
import se.belleto.calritix.feature.expensecontrol.domain.model.CategoryOverview
import se.belleto.calritix.feature.expensecontrol.domain.model.PeriodDetails
import se.belleto.calritix.feature.expensecontrol.domain.model.SmallPurchase
import se.belleto.calritix.feature.expensecontrol.domain.model.TagOverview

/** The calls of the overview, each with its own loading flag. */
enum class ApiType { PERIODS, OVERVIEW, CATEGORIES, BASE_FLEX, SMALL_PURCHASE, TAGS, BUDGETS }

/** The overview's tabs, in their order. */
enum class SelectedTab { CATEGORIES, BASE_FLEX, SMALL_PURCHASES, TAGS, BUDGET }

/**
 * Only the periods load and the overview load set Errors, and a successful overview load resets it
 * to None.
 */
sealed class OverviewErrors {
    object None : OverviewErrors()

    /** The bank answered the periods or the overview with an error. */
    object Errors : OverviewErrors()
}

data class PeriodOverview(val periods: List<PeriodDetails> = emptyList())

/**
 * loading maps each ApiType to whether its call is running, and a type that was never loaded has
 * no entry. For example, after FetchPeriods succeeds with months, PERIODS is false and the six
 * overview types are true.
 */
data class OverviewState(
    val loading: Map<ApiType, Boolean> = emptyMap(),
    val selectedTab: SelectedTab = SelectedTab.CATEGORIES,
    val periodOverview: PeriodOverview = PeriodOverview(),
    val cashFlowOverview: CashFlowOverview = CashFlowOverview(),
    val categoryOverview: CategoryOverview = CategoryOverview(),
    val baseFlexOverview: BaseFlexOverviewResponse = BaseFlexOverviewResponse(),
    val smallPurchase: SmallPurchase? = null,
    val tagOverview: TagOverview = TagOverview(),
    val budgetOverview: BudgetOverview = BudgetOverview(),
    val errors: OverviewErrors = OverviewErrors.None,
)

sealed class OverviewAction {
    object FetchPeriods : OverviewAction()
    data class TabSelected(val tab: SelectedTab, val selectedPeriod: Int) : OverviewAction()
    data class FetchExpenseOverView(val fromDate: String, val toDate: String) : OverviewAction()
}

data class ExpensePeriodsResponse(val periods: List<PeriodDetails> = emptyList())

/** The expense control's overview at the bank; dates are "2025-05-01". */
interface ExpenseControlService {
    /**
     * Each call returns a RepoResult. Callers read only RepoResult.Success and treat every other
     * result as no data.
     */
    @GET("finance-manager/periods")
    suspend fun getPeriods(): RepoResult<ExpensePeriodsResponse>

    @GET("finance-manager/overview")
    suspend fun getOverview(@Query("fromDate") fromDate: String, @Query("toDate") toDate: String): RepoResult<CashFlowOverview>

    /** The period's cash flows of [type] (EXPENSE when none) by main category. */
    @GET("finance-manager/overview/categories")
    suspend fun getCategories(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("type") type: String? = null,
    ): RepoResult<CategoryOverview>

    @GET("finance-manager/overview/base-flex")
    suspend fun getBaseFlex(@Query("fromDate") fromDate: String, @Query("toDate") toDate: String): RepoResult<BaseFlexOverviewResponse>

    @GET("finance-manager/overview/small-purchases")
    suspend fun getSmallPurchases(@Query("fromDate") fromDate: String, @Query("toDate") toDate: String): RepoResult<SmallPurchase>

    @GET("finance-manager/overview/tags")
    suspend fun getTags(@Query("fromDate") fromDate: String, @Query("toDate") toDate: String): RepoResult<TagOverview>

    @GET("finance-manager/budgets")
    suspend fun getBudgets(@Query("fromDate") fromDate: String, @Query("toDate") toDate: String): RepoResult<BudgetOverview>
}

/** The expense control's start: its months and, for the chosen one, the cards and every tab's content. */
class ExpenseControlViewModel(
    private val service: ExpenseControlService = createService(ExpenseControlService::class.java),
) : ViewModel() {

    /**
     * Every change goes through update, which applies its lambda atomically, so concurrent loads
     * each merge into the latest state instead of overwriting each other.
     */
    private val mutableState = MutableStateFlow(OverviewState())
    val overviewState: StateFlow<OverviewState> = mutableState

    /**
     * Holds the running job for each ApiType and is touched only by load.
     */
    private val jobs = mutableMapOf<ApiType, Job>()

    fun onAction(action: OverviewAction) {
        when (action) {
            OverviewAction.FetchPeriods -> fetchPeriods()
            is OverviewAction.TabSelected -> mutableState.update { it.copy(selectedTab = action.tab) }
            is OverviewAction.FetchExpenseOverView -> fetchOverview(action.fromDate, action.toDate)
        }
    }

    /** The months, then the newest month's overview. */
    private fun fetchPeriods() {
        setLoading(ApiType.PERIODS, true)
        viewModelScope.launch {
            val result = service.getPeriods()
            // A failed call yields an empty list, which replaces any months shown before and sets
            // Errors.
            val periods = (result as? RepoResult.Success)?.data?.periods.orEmpty()
            mutableState.update {
                it.copy(
                    periodOverview = PeriodOverview(periods),
                    errors = if (result is RepoResult.Success) it.errors else OverviewErrors.Errors,
                    loading = it.loading + (ApiType.PERIODS to false),
                )
            }
            // The first period returned is loaded. With no periods, nothing more is fetched.
            periods.firstOrNull()?.let { fetchOverview(it.fromDate, it.toDate) }
        }
    }

    /**
     * The six loads start together and may finish in any order, and each writes only its own part
     * of the state.
     */
    private fun fetchOverview(fromDate: String, toDate: String) {
        // Success sets errors back to None, even if an earlier periods load had set Errors. A
        // failure empties the cards and sets Errors.
        load(ApiType.OVERVIEW, { service.getOverview(fromDate, toDate) }) { state, result ->
            val overview = (result as? RepoResult.Success)?.data
            state.copy(
                cashFlowOverview = overview ?: CashFlowOverview(),
                errors = if (overview != null) OverviewErrors.None else OverviewErrors.Errors,
            )
        }
        // No type is passed, so the type query is left at null, which Retrofit leaves out of the
        // request.
        load(ApiType.CATEGORIES, { service.getCategories(fromDate, toDate) }) { state, result ->
            state.copy(categoryOverview = (result as? RepoResult.Success)?.data ?: CategoryOverview())
        }
        load(ApiType.BASE_FLEX, { service.getBaseFlex(fromDate, toDate) }) { state, result ->
            state.copy(baseFlexOverview = (result as? RepoResult.Success)?.data ?: BaseFlexOverviewResponse())
        }
        // A failure sets smallPurchase to null, while the other parts fall back to empty defaults.
        load(ApiType.SMALL_PURCHASE, { service.getSmallPurchases(fromDate, toDate) }) { state, result ->
            state.copy(smallPurchase = (result as? RepoResult.Success)?.data)
        }
        load(ApiType.TAGS, { service.getTags(fromDate, toDate) }) { state, result ->
            state.copy(tagOverview = (result as? RepoResult.Success)?.data ?: TagOverview())
        }
        load(ApiType.BUDGETS, { service.getBudgets(fromDate, toDate) }) { state, result ->
            state.copy(budgetOverview = (result as? RepoResult.Success)?.data ?: BudgetOverview())
        }
    }

    /**
     * call runs in the ViewModel scope. apply receives the current state and any RepoResult,
     * failures included, so the type's flag is cleared after every call that completes.
     */
    private fun <T> load(type: ApiType, call: suspend () -> RepoResult<T>, apply: (OverviewState, RepoResult<T>) -> OverviewState) {
        setLoading(type, true)
        // Cancelling first means an earlier request for the same type that has not yet returned
        // does not write its result over the newer one.
        jobs[type]?.cancel()
        jobs[type] = viewModelScope.launch {
            val result = call()
            // apply's changes and the cleared flag land in one update, so observers never see a
            // new result while its flag is still true.
            mutableState.update { apply(it, result).copy(loading = it.loading + (type to false)) }
        }
    }

    private fun setLoading(type: ApiType, loading: Boolean) =
        mutableState.update { it.copy(loading = it.loading + (type to loading)) }

    companion object {
        /**
         * Returns a new ExpenseControlViewModel with its default service, whatever class is
         * requested.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ExpenseControlViewModel() as T
        }
    }
}
