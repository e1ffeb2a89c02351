/*
 * Fetches the category list and publishes it to the shared MenigaCategoryTree object, then updates
 * the view model's loaded flag and view state. After either outcome it checks whether the user's
 * category is valid and shows a limited-functionality error if it is not.
 */
package se.belleto.calritix.feature.transactions.category.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.ui.utils.OakText

internal suspend fun EMCategoryTreeViewModel.loadGetCategories() {
    when (val result = expenseControlRepository.fetchCategories()) {
        is RepoResult.Success -> {
            val response = result.data
            // This is assigned before the validity check below, so the check sees the freshly
            // fetched categories.
            MenigaCategoryTree.categories = response.categories
            categoriesLoaded.value = true
            viewState.value = ManagedViewState.Success
        }
        else -> {
            // On failure categoriesLoaded is left unchanged, and the tree keeps whatever
            // categories it held before.
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    // This check runs on both success and failure.
    if (!MenigaCategoryTree.isUserCategoryValid()) {
        showErrorMessage(
            errHeader = OakText(R.string.error_message_limited_functionality),
            errBody = OakText(R.string.error_message_limited_functionality_message)
        )
    }
}
