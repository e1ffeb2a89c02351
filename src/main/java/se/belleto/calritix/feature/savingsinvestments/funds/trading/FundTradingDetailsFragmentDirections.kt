package se.belleto.calritix.feature.savingsinvestments.funds.trading

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Navigation actions from the fund's details in the fund trading flow. */
class FundTradingDetailsFragmentDirections private constructor() {
  companion object {
    /** The glossary of the fund's terms. */
    fun actionOpenFundTradingGlossaryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionOpenFundTradingGlossaryFragment)
  }
}
