package se.belleto.calritix.lending.overview.presentation.activity

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class LoanOverviewTabFragmentDirections private constructor() {
    companion object {
        /** The mortgage offer picker (mortgage, solar panel loan, union loan). */
        fun toMortgageOfferNavigatorFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMortgageOfferNavigatorFragment)

        /** The union loan application: the unsecured loan flow in its union form (`isUnionFlow`). */
        fun toUnionLoanFragment(): NavDirections = ActionOnlyNavDirections(R.id.toUnionLoanFragment)
    }
}
