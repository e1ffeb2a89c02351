package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the page to add or change a car: the car's place among those added ("editingCarDetailsIndex"; -1 for a new one). */
data class MortgageMoreAddCarFragmentArgs(
  val editingCarDetailsIndex: Int = -1
) : NavArgs {

  fun toBundle(): Bundle = Bundle().apply {
    putInt("editingCarDetailsIndex", editingCarDetailsIndex)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MortgageMoreAddCarFragmentArgs =
      MortgageMoreAddCarFragmentArgs(if (bundle.containsKey("editingCarDetailsIndex")) bundle.getInt("editingCarDetailsIndex") else -1)
  }
}
