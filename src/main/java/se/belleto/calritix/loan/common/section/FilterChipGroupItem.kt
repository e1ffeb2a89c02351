/*
 * Renders a Groupie row holding a chip group that filters new-loan offers. bind always shows the
 * all-loans chip, and shows the other four chips according to the show flags. It then installs a
 * listener built from the binding and this item. Last, it checks the chip that matches
 * selectedFilter and unchecks the rest.
 */
package se.belleto.calritix.loan.common.section

import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.loan.databinding.NewLoanChipGroupItemBinding
import se.belleto.calritix.lending.newloan.NewLoanCallback
import se.belleto.calritix.loan.common.model.NewLoanFilter

/**
 * selectedFilter is a var and can change after creation. Because this is a data class, equality
 * compares all six properties, the callback included.
 */
data class FilterChipGroupItem(
    var selectedFilter: NewLoanFilter,
    val showMortgageCommitment: Boolean,
    val showPrivateLoans: Boolean,
    val showCarLoans: Boolean,
    val showSustainableLoans: Boolean,
    val onCheckChanged: NewLoanCallback
): Item<ViewHolder>() {

    override fun getLayout() = R.layout.new_loan_chip_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.apply {
            val view = NewLoanChipGroupItemBinding.bind(itemView)
            view.chipChoiceAll.apply {
                isVisible = true
            }
            view.chipChoiceMortgageLoans.apply {
                isVisible = showMortgageCommitment
            }
            view.chipChoicePrivateLoans.apply {
                isVisible = showPrivateLoans
            }
            view.chipChoiceCarLoans.apply {
                isVisible = showCarLoans
            }

            view.chipChoiceSustainableLoans.apply {
                isVisible = showSustainableLoans
            }

            // The listener is registered before the check states are set below, so those
            // programmatic changes can reach it too.
            view.root.setOnCheckedStateChangeListener(ChipCheckedStateListener(view, this@FilterChipGroupItem))

            // Every chip is assigned here, so at most one ends up checked. If selectedFilter
            // matches none of the five constants, every chip stays unchecked. A chip hidden by its
            // show flag can still be checked.
            view.chipChoiceAll.isChecked = selectedFilter == NewLoanFilter.ALL_LOANS

            view.chipChoiceMortgageLoans.isChecked = selectedFilter == NewLoanFilter.MORTGAGE_COMMITMENT
            view.chipChoicePrivateLoans.isChecked = selectedFilter == NewLoanFilter.PRIVATE_LOANS
            view.chipChoiceCarLoans.isChecked = selectedFilter == NewLoanFilter.CAR_LOANS
            view.chipChoiceSustainableLoans.isChecked = selectedFilter == NewLoanFilter.SUSTAINABLE_LOANS
        }
    }
}
