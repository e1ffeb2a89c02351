package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the loan information step: whether the union's loan is applied for. */
data class UCLInformationFragmentArgs(
  val isUnionFlow: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putBoolean("isUnionFlow", isUnionFlow) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLInformationFragmentArgs = UCLInformationFragmentArgs(bundle.getBoolean("isUnionFlow", false))
  }
}
