package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the page to add or change a loan: the loan's place among those added ("otherLoanIndex"; -1 for a new one). */
data class MortgageMoreAddOtherLoanOrCreditFragmentArgs(
  val loanIndex: Int = -1
) : NavArgs {

  fun toBundle(): Bundle = Bundle().apply {
    putInt("otherLoanIndex", loanIndex)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MortgageMoreAddOtherLoanOrCreditFragmentArgs =
      MortgageMoreAddOtherLoanOrCreditFragmentArgs(if (bundle.containsKey("otherLoanIndex")) bundle.getInt("otherLoanIndex") else -1)
  }
}
