/*
 * Handles three actions of a fund-list filter screen, picked by an integer code. Code 0 applies
 * the fragment's filters while keeping the product type of the current request, then leaves
 * through the nav controller. Code 1 navigates to the filter bottom sheet. Any other code returns
 * the positions of the filter entries that are already selected.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely

class ChangeAllocationAddFundsFilterCallback(
    val fragment: ChangeAllocationAddFundsFilterFragment,
    val action: Int
) : () -> Any {
    /**
     * Codes 0 and 1 end by returning Unit; the else branch returns a List<Int> instead.
     */
    override fun invoke(): Any {
        when (action) {
            // Applies the chosen filters, keeping the current product type, and goes back
            0 -> {
                val viewModel = fragment.viewModel()
                val filters = fragment.filters
                val fundListRequest = viewModel.fundListRequest
                val request = fundListRequest.value
                // The product type is copied from the current request value, so the screen's
                // filters never change it; a null request gives a null product type.
                fundListRequest.o(filters.copy(productType = request?.productType))
                NavHostFragment.findNavController(fragment).h()
            }
            1 -> {
                val directions = ActionOnlyNavDirections(R.id.toChangeAllocationAddFundsFilterBottomSheet)
                fragment.navigateSafely(directions)
            }
            // Indices of the filter entries whose id is among the selected fund types
            else -> {
                // Indices follow the order of the entries. Example: entry ids A, B, C with
                // selected fund types {B, C} give [1, 2]; with no filters or no request, the
                // result is an empty list.
                val entries = fragment.viewModel().fundFilters.value
                    ?.entries.orEmpty()
                val fundTypes = fragment.viewModel().fundListRequest.value?.fundTypes.orEmpty()
                return entries
                    .mapIndexedNotNull { index, filterEntry ->
                        index.takeIf {
                            fundTypes.contains(filterEntry.id)
                        }
                    }
            }
        }
        return Unit
    }
}
