package se.belleto.calritix.loan.mortgagemore.fragment.step3

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * The accommodation step's actions: to a mortgage added on the home ([index] among its loans, the page
 * `MortgageMoreAddMortgageFragment`) and to the running costs' template, whose page the app does not have (that
 * action is in no graph).
 */
class MortgageMoreAccommodationFragmentDirections private constructor() {
  private data class ActionMortgageMoreAccommodationFragmentToMortgageMoreLoanFragment(
    val index: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_mortgageMoreAccommodationFragment_to_mortgageMoreLoanFragment

    override val arguments: Bundle
      get() = Bundle().apply { putInt("index", index) }
  }

  companion object {
    fun actionMortgageMoreAccommodationFragmentToMortgageMoreLoanFragment(index: Int): NavDirections =
        ActionMortgageMoreAccommodationFragmentToMortgageMoreLoanFragment(index)

    fun accommodationTemplateAction(): NavDirections = ActionOnlyNavDirections(R.id.accommodationTemplateAction)
  }
}
