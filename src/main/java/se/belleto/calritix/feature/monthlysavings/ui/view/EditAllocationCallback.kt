/*
 * Turns a numeric type into one of three behaviours: types 0 and 1 return a ViewModel provider
 * factory, and every other type runs the save step of the allocation editor and returns Unit. The
 * save step reads the fragment's allocation view model and shows an error dialog when an amount is
 * left undistributed. It also flags funds below their minimum. Only when both checks pass does it
 * either post a fragment result or write the new allocation into the monthly savings view model,
 * depending on a feature flag, and then navigate up.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocation
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.savingsinvestments.extensions.showErrorMessage
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/**
 * The type is fixed at construction, so each instance always takes the same branch of invoke.
 */
internal class EditAllocationCallback(
    val fragment: EditAllocationFragment,
    val type: Int,
) : () -> Any {

    // Types 0 and 1 create view model factories; any other type validates and saves the allocation.
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                // The factory comes from the back stack entry of the monthly savings graph, so
                // view models built with it are shared by all destinations in that graph.
                // getBackStackEntry throws if that graph is not on the back stack.
                val entry = NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.monthlySavings2NavGraphId)
                entry.defaultViewModelProviderFactory
            }
            1 -> fragment.defaultViewModelProviderFactory
            else -> {
                // Any non-zero remainder blocks saving, so a negative remainder is rejected just
                // like a positive one.
                val leftToDistribute = fragment.allocationViewModel.uiState.value.leftToDistribute
                val hasLeftToDistribute = leftToDistribute != 0
                if (hasLeftToDistribute) {
                    val title = ResourcesUtil.getString(R.string.sni_monthly_savings_left_to_distribute_error_title)
                    val message = ResourcesUtil.getString(R.string.sni_monthly_savings_left_to_distribute_error)
                    // The dialog does not stop execution: fund validation below still runs, so the
                    // dialog and per-fund errors can appear together.
                    showErrorMessage(message, title, fragment.parentFragmentManager, null)
                }

                val allocationViewModel = fragment.allocationViewModel
                var isValid = true
                // Every fund is mapped even after one fails, so each fund below its minimum gets
                // hasError set. For example, allocated 50 with minimum 100 flags that fund, while
                // a fund at exactly 100 passes.
                val validatedFunds = allocationViewModel.uiState.value.funds.map { fund ->
                    val isBelowMinAmount = fund.allocatedAmount < fund.minAmount
                    isValid = isValid && !isBelowMinAmount
                    fund.copy(hasError = isBelowMinAmount)
                }
                // The flagged list is pushed to the view model only when some fund failed, so the
                // UI can highlight each failing fund.
                if (!isValid) {
                    allocationViewModel.updateFunds(validatedFunds)
                }

                if (isValid && !hasLeftToDistribute) {
                    if (featureFlags.isEnabled("spi_edit_savings_refactored")) {
                        // Only the fields needed downstream are copied into FundUiData. Whoever
                        // listens must use the same request key and bundle key.
                        val funds = fragment.allocationViewModel.uiState.value.funds.map { fund ->
                            FundUiData(fund.id, fund.isin, fund.name, fund.minAmount, fund.allocatedAmount)
                        }
                        val result = bundleOf("editAllocationResult" to funds)
                        fragment.parentFragmentManager.setFragmentResult("editAllocationKey", result)
                    } else {
                        val monthlySavingsViewModel = fragment.monthlySavingsViewModel
                        val allocationUiState = fragment.allocationViewModel.uiState.value

                        // The portfolio total is the sum of the allocated amounts; for example,
                        // funds at 300 and 450 give 750.
                        val allocation = Allocations(
                            fundAllocations = allocationUiState.funds
                                .map { Allocation(fundId = it.id, fundName = it.name, initialAllocation = it.allocatedAmount) },
                            selectedPortfolioAmount = allocationUiState.funds.sumOf { it.allocatedAmount }
                        )

                        val amountState = monthlySavingsViewModel.amountUiState
                        // In the edit flow the custom chip is always used. Otherwise a preset chip
                        // is chosen only when the total equals its value exactly, so a total one
                        // unit off every preset falls back to custom.
                        val chipType = if (monthlySavingsViewModel.uiState.value.fundFlowType == MonthlySavingsFundFlowType.EDIT) {
                            AmountChipType.CHIP_CUSTOM
                        } else {
                            when (allocation.selectedPortfolioAmount) {
                                AmountChipType.CHIP_1000.value -> AmountChipType.CHIP_1000
                                AmountChipType.CHIP_2000.value -> AmountChipType.CHIP_2000
                                AmountChipType.CHIP_3000.value -> AmountChipType.CHIP_3000
                                else -> AmountChipType.CHIP_CUSTOM
                            }
                        }

                        // For the custom chip the new total is valid only when it is at least
                        // the minimum amount.
                        if (chipType == AmountChipType.CHIP_CUSTOM) {
                            val customAmount = allocation.selectedPortfolioAmount
                            monthlySavingsViewModel.setCustomAmountValid(
                                customAmount >= AmountChipType.minAmount
                            )
                        }
                        // A preset chip passes the custom amount already held in the amount state,
                        // while the custom chip passes the new total.
                        val amountToStore = if (chipType == AmountChipType.CHIP_CUSTOM) allocation.selectedPortfolioAmount else amountState.value.customAmount
                        // The chip and amount, the allocations and the fund ids are all written to
                        // the monthly savings view model before navigating up.
                        monthlySavingsViewModel.setAmount(chipType, amountToStore, true)
                        monthlySavingsViewModel.updateAllocations(allocation)
                        // Fund ids are passed in the same order as the allocation list built
                        // above.
                        monthlySavingsViewModel.updateFundIds(allocationUiState.funds.map { it.id })
                    }
                    NavHostFragment.findNavController(fragment).navigateUp()
                } else {
                    // Reached when any fund is below its minimum or a remainder exists, so the
                    // screen stays open.
                    fragment.scrollToFirstError(fragment, null)
                }
                Unit
            }
        }
    }

}
