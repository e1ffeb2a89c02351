/*
 * Turns a category tap on CashFlowCategoriesFragment into navigation. Mode 0 always opens the
 * category. Any other mode lets the fragment's categoryType argument choose between opening the
 * category and pushing another CashFlowCategoriesFragment that lists its subcategories.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.periodtransactions.domain.model.Category

class CategorySelectionListener(
    private val fragment: CashFlowCategoriesFragment,
    private val mode: Int
) : (Category) -> Unit {

    // Mode 0 opens the category directly; any other mode decides by the current category type.
    override fun invoke(category: Category) {
        // A categoryType outside the three listed values matches no branch, so the tap does
        // nothing.
        when (mode) {
            0 -> fragment.navigateToCategory(category)
            else -> when (fragment.args.categoryType) {
                "extraBaseFlex" -> {
                    fragment.navigateToCategory(category)
                }
                "extraSubCategories" -> {
                    fragment.navigateToCategory(category)
                }
                "extraCategories" -> {
                    // The cast throws ClassCastException if the view model's current state is some
                    // other type.
                    val state = fragment.viewModel.state.value as PeriodTransactionsState
                    // A selectedIndex of -1 means no period is selected in the view model, so the
                    // index from the arguments is used instead. For example, -1 with
                    // args.periodIndex 3 gives 3, and 5 stays 5.
                    val ix = state.selectedIndex.takeIf { it != -1 } ?: fragment.args.periodIndex
                    fragment.navigateTo(
                        R.id.CashFlowCategoriesFragment,
                        CashFlowCategoriesFragmentArgs(
                            periodIndex = ix,
                            periodTitle = fragment.args.periodTitle,
                            categoryType = "extraSubCategories",
                            categoryId = category.id,
                            categoryName = category.name
                        ).toBundle()
                    )
                }
            }
        }
    }
}
