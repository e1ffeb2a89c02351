/*
 * Handles monthly-savings state on the fund search screen as a function object whose caseId
 * decides how each value is read. Case 0 forwards the search filter. Any other id takes cart
 * state, syncs the selected fund codes and the cart view, and shows a max-selection dialog at most
 * once while the flag stays set.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

class SearchFundStateHandler(
    val fragment: SearchFundFragment,
    val caseId: Int
) : (Any) -> Unit {
    /**
     * value must be MonthlySavingsUiState for case 0 and CartUiState otherwise, or the cast
     * throws.
     */
    override fun invoke(value: Any) {
        when (caseId) {
            0 -> {
                fragment.fundListViewModel.applySearchFilter((value as MonthlySavingsUiState).searchFilter)
            }

            else -> {
                val uiState = value as CartUiState
                fragment.fundListViewModel.setSelectedFundCodes(uiState.funds.map { it.fundCode })
                // When binding is null the cart view is skipped, but the selected codes still
                // reach the view model.
                fragment.binding?.cart?.updateCart(uiState)

                // Tell the user once that the maximum number of funds has been selected
                if (uiState.isMaxFundSelectionReached && !fragment.monthlySavingsViewModel.isConfirmationPageShown) {
                    val monthlySavingsViewModel = fragment.monthlySavingsViewModel
                    // The flag is set and saved before the dialog opens, so later cart updates
                    // that stay at the maximum do not open it again.
                    monthlySavingsViewModel.isConfirmationPageShown = true
                    monthlySavingsViewModel.savedState.save(true, "savedIsConfirmationPageShown")

                    val adapter = GroupAdapter<GroupieViewHolder>().apply {
                        add(
                            OakHeaderItem(
                                title = R.string.sni_monthly_savings_allocation_max_fund_selection_title.toOakTextOrEmpty()
                            )
                        )
                        add(
                            OakCopyTextItem(R.string.sni_monthly_savings_allocation_max_fund_selection.toOakTextOrEmpty())
                        )
                    }

                    // The heading comes from the header item in the list, the dialog title takes
                    // the generic_empty resource, and the OK action block is empty.
                    showListDialogWithDefaults(
                            fragment.requireContext(),
                            adapter = adapter,
                            titleText = R.string.generic_empty.toOakTextOrEmpty(),
                            positiveButtonText = R.string.generic_ok.toOakTextOrEmpty()
                        ) {}.show()
                }
            }
        }
    }
}
