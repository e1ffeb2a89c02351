package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.ui.utils.OakText

/** The bank's category tree for the screens that pick a category; loaded once when no screen has loaded it yet. */
class EMCategoryTreeViewModel(
    val expenseControlRepository: BudgetRepository = BudgetRepository(),
) : ViewModel(), ManagedViewModel {

    sealed class NavigationEvent {
        /** The tree is loaded (the older expense control's home then shows its content). */
        object TreeUpdated : NavigationEvent()
    }

    val categoryTree = MutableLiveData(MenigaCategoryTree.categories)

    val categoriesLoaded = MutableLiveData<Boolean>()

    /** A category the customer has put elsewhere in the tree, the last one. */
    val newCategory = MutableLiveData<MenigaCategory>()

    override val viewState = MutableLiveData<ManagedViewState>()

    /** The header and text of a warning to show, the last one given. */
    val errorMessage = MutableLiveData<Pair<OakText, OakText>>()

    init {
        if (MenigaCategoryTree.categories.isEmpty()) load()
    }

    fun load() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            loadGetCategories()
            categoryTree.value = MenigaCategoryTree.categories
        }
    }

    fun showErrorMessage(errHeader: OakText, errBody: OakText) {
        errorMessage.value = errHeader to errBody
    }
}
