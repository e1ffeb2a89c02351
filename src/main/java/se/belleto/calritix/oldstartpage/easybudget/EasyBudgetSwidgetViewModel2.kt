/*
 * Loads the month's budgets from the newer budget service into budgets and reports progress
 * through state: Loading while the request runs, then Loaded or Failed.
 */
package se.belleto.calritix.oldstartpage.easybudget

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.oldstartpage.easybudget.service.model.Budgets
import se.belleto.calritix.swidgets.ViewState

/** The easy budget swidget's data from the newer budget service: the month's [budgets]. */
class EasyBudgetSwidgetViewModel2(
    private val repository: BudgetRepository = BudgetRepository(),
) : ViewModel() {

    val state = MutableLiveData<ViewState>()

    /**
     * Replaced only on success, so after a failure it still holds the previous result.
     */
    var budgets: Budgets? = null
        private set

    fun isLoading() = state.value == ViewState.Loading

    fun hasError() = state.value == ViewState.Failed

    fun load() {
        // A call made while a load is running is ignored, so repeated calls start no extra
        // request.
        if (isLoading()) return
        state.value = ViewState.Loading
        viewModelScope.launch {
            state.value = when (val result = repository.fetchBudgetsV2()) {
                is RepoResult.Success -> {
                    budgets = result.data
                    ViewState.Loaded
                }
                is RepoResult.Error -> ViewState.Failed
            }
        }
    }
}

/**
 * Returns EasyBudgetSwidgetViewModel2 whatever class is asked for, so it should be used only for
 * that one.
 */
class EasyBudgetSwidgetViewModel2Factory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EasyBudgetSwidgetViewModel2() as T
}
