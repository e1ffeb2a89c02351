/*
 * Drives the easy budget swidget through the ViewState in state. Both load and a delete set
 * Loading; fetch then fills the category tree if it is empty, requests the budgets, and ends in
 * Loaded with budgetsState set, or in Failed. A delete marks its category in selectedCategoryId
 * while the request runs. It then reloads, or on error clears the mark and fails.
 */
package se.belleto.calritix.oldstartpage.easybudget

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetsState
import se.belleto.calritix.swidgets.ViewState

/**
 * The easy budget swidget's data: whether the customer uses the expense control and the month's
 * budgets, with the category tree that names them. A budget being deleted is [selectedCategoryId].
 */
class EasyBudgetSwidgetViewModel(
    private val repository: BudgetRepository = BudgetRepository(),
) : ViewModel() {

    val state = MutableLiveData<ViewState>()

    /**
     * Replaced only by a successful fetch; a failed fetch does not clear the earlier value.
     */
    var budgetsState: BudgetsState? = null
        private set

    var selectedCategoryId: String? = null
        private set

    /** The budgets are deleted by budget id at the newer budget service, else by category id. */
    val useAndromeda: Boolean
        get() = featureFlags.isEnabled("sb-2253_AndromedaBudgetsWidget")

    fun isLoading() = state.value == ViewState.Loading

    fun hasError() = state.value == ViewState.Failed

    fun load() {
        // A second load while Loading is dropped; because a delete also sets Loading, load is
        // ignored until the delete's reload ends.
        if (isLoading()) return
        state.value = ViewState.Loading
        viewModelScope.launch { fetch() }
    }

    fun deleteBudgetAndromeda(budgetId: String, budgetRepository: BudgetRepository) {
        // The budget id is mapped to its category id from the last OptedIn result so the row can
        // be marked; if the customer is opted out or the id is not found, the mark is null but the
        // delete still runs.
        val budgets = (budgetsState as? BudgetsState.OptedIn)?.budgets.orEmpty()
        delete(budgets.firstOrNull { it.id == budgetId }?.categoryId?.toString()) { budgetRepository.deleteBudget(budgetId) }
    }

    fun deleteBudgetTde(categoryId: String) {
        delete(categoryId) { repository.deleteBudgetByCategory(categoryId) }
    }

    /** Shows the budget of [categoryId] as being deleted, deletes it and loads the budgets again. */
    private fun delete(categoryId: String?, request: suspend () -> RepoResult<Unit>) {
        // Set before the request so that observers of the Loading state can tell which budget is
        // being removed; fetch clears it again whatever the reload returns.
        selectedCategoryId = categoryId
        state.value = ViewState.Loading
        viewModelScope.launch {
            // Any result other than Error counts as success and leads to a full reload, not to a
            // local removal of the item.
            if (request() is RepoResult.Error) {
                selectedCategoryId = null
                state.value = ViewState.Failed
            } else {
                fetch()
            }
        }
    }

    private suspend fun fetch() {
        // The category tree is held outside this view model and fetched only while empty. A failed
        // category fetch is ignored and the budgets load anyway; the tree is tried again on the
        // next fetch.
        if (MenigaCategoryTree.categories.isEmpty()) {
            (repository.fetchCategories() as? RepoResult.Success)?.let { MenigaCategoryTree.categories = it.data.categories }
        }
        val result = repository.fetchBudgets()
        // Cleared before the state changes, so observers never see Loaded or Failed with an old
        // mark.
        selectedCategoryId = null
        state.value = when (result) {
            is RepoResult.Success -> {
                budgetsState = if (result.data.optedIn) BudgetsState.OptedIn(result.data.budgets) else BudgetsState.OptedOut
                ViewState.Loaded
            }
            is RepoResult.Error -> ViewState.Failed
        }
    }
}

/**
 * Returns EasyBudgetSwidgetViewModel with its default repository whatever modelClass asks for, so
 * it should be used only for that class.
 */
class EasyBudgetSwidgetViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EasyBudgetSwidgetViewModel() as T
}
