package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class FundFiltersFragmentDirections private constructor() {
    companion object {
        /** Back to the fund list, which asks the bank again with the filters set. */
        fun toFundList(): NavDirections = ActionOnlyNavDirections(R.id.toFundList)
    }
}
