/*
 * Describes two navigations from the other-loans-and-credits screen, one to the car form and one
 * to the other-loan form, each passing a single index under its own Bundle key.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class MortgageMoreOtherLoansAndCreditsFragmentDirections private constructor() {
  data class ToAddCarDetailsFragment(
    val editingCarDetailsIndex: Int
  ) : NavDirections {
    public override val actionId: Int = R.id.toAddCarDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The add-car screen reads this key as editingCarDetailsIndex. An index that names no
        // stored car opens that form to add a new car.
        result.putInt("editingCarDetailsIndex", this.editingCarDetailsIndex)
        return result
      }
  }

  data class ToAddOtherLoanOrCreditFragment(
    val otherLoanIndex: Int
  ) : NavDirections {
    public override val actionId: Int = R.id.toAddOtherLoanOrCreditFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("otherLoanIndex", this.otherLoanIndex)
        return result
      }
  }

  public companion object
}
