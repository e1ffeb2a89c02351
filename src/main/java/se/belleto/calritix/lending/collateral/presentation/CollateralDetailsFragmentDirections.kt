/*
 * Navigates from a home's details to one loan's details. The action id picks the route, and the
 * arguments are the loan packed by LoanDetailsFragmentArgs.
 */
package se.belleto.calritix.lending.collateral.presentation

import androidx.navigation.NavDirections
import se.belleto.calritix.lending.loandetails.presentation.LoanDetailsFragmentArgs
import se.belleto.calritix.loan.common.model.Loan
import se.sparbankerna.calritix.R

class CollateralDetailsFragmentDirections private constructor() {
    /** A loan on the home, to its details. */
    data class ToLoanDetailsFragment(val loan: Loan) : NavDirections {
        override val actionId: Int = R.id.toLoanDetailsFragment
        /**
         * This is a getter, so a new Bundle is built on each read.
         */
        override val arguments get() = LoanDetailsFragmentArgs(loan).toBundle()
    }

    companion object {
        fun toLoanDetailsFragment(loan: Loan): NavDirections = ToLoanDetailsFragment(loan)
    }
}
