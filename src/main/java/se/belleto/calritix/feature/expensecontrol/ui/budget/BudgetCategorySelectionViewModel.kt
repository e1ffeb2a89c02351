package se.belleto.calritix.feature.expensecontrol.ui.budget

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository

/** [mainCategories] the tree's main categories a budget can be set for; [selectedCategory] the one asked for, with its subcategories. */
data class BudgetCategorySelectionState(
    val isLoading: Boolean = true,
    val mainCategories: List<MenigaCategory>? = null,
    val selectedCategory: MenigaCategory? = null,
)

/** The bank's category tree for a new budget: the main categories, or the main category [categoryId]. */
class BudgetCategorySelectionViewModel(
    private val categoryId: Int?,
    private val repository: BudgetRepository = BudgetRepository(),
) : ViewModel() {

    private val mutableState = MutableStateFlow(BudgetCategorySelectionState())
    val state: StateFlow<BudgetCategorySelectionState> = mutableState

    init {
        viewModelScope.launch {
            // "Exclude from budget" (210), own transfers (212) and income (1) take no budget.
            // Kept as the tree, as its other fetchers keep it: the budget's amount screen names the category from it.
            val fetched = (repository.fetchCategories() as? RepoResult.Success)?.data?.categories
            fetched?.let { MenigaCategoryTree.categories = it }
            val categories = fetched.orEmpty()
                .filter { it.id !in setOf(1, 210, 212) }
            mutableState.value = BudgetCategorySelectionState(
                isLoading = false,
                mainCategories = categories,
                selectedCategory = categories.firstOrNull { it.id == categoryId },
            )
        }
    }

    class Factory(private val categoryId: Int?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BudgetCategorySelectionViewModel(categoryId) as T
    }
}
