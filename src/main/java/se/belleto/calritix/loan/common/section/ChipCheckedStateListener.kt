/*
 * Turns the chip checked in the new loan page's chip group into a NewLoanFilter. It stores that
 * filter on the chip group item and then notifies the item through onCheckChanged.
 */
package se.belleto.calritix.loan.common.section

import com.google.android.material.chip.ChipGroup
import se.belleto.calritix.feature.loan.databinding.NewLoanChipGroupItemBinding
import se.belleto.calritix.loan.common.model.NewLoanFilter

/** Hands the chip the customer checked in [view] to [item] as its filter. */
class ChipCheckedStateListener(
    private val view: NewLoanChipGroupItemBinding,
    private val item: FilterChipGroupItem,
) : ChipGroup.OnCheckedStateChangeListener {

    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        // Only the first checked id counts. An empty list, for example when the checked chip is
        // cleared, or an id that matches no chip both fall back to ALL_LOANS. Checking the car
        // chip gives CAR_LOANS.
        val filter = when (checkedIds.firstOrNull()) {
            view.chipChoiceMortgageLoans.id -> NewLoanFilter.MORTGAGE_COMMITMENT
            view.chipChoicePrivateLoans.id -> NewLoanFilter.PRIVATE_LOANS
            view.chipChoiceCarLoans.id -> NewLoanFilter.CAR_LOANS
            view.chipChoiceSustainableLoans.id -> NewLoanFilter.SUSTAINABLE_LOANS
            else -> NewLoanFilter.ALL_LOANS
        }
        // The filter is stored before the callback, so code run by onCheckChanged that reads
        // selectedFilter already sees the new value.
        item.selectedFilter = filter
        item.onCheckChanged(filter)
    }
}
