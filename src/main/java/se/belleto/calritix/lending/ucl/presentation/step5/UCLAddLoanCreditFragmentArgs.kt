package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the add or edit loan or credit screen: the index of the credit edited, null to add one. */
data class UCLAddLoanCreditFragmentArgs(
  val creditIndex: String? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putString("creditIndex", creditIndex) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLAddLoanCreditFragmentArgs =
      UCLAddLoanCreditFragmentArgs(bundle.getString("creditIndex"))
  }
}
