package se.belleto.calritix.lending.ucl.presentation.step0

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the loan flow's intro: whether the union's loan is applied for. */
data class UCLIntroFragmentArgs(
  val isUnionFlow: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putBoolean("isUnionFlow", isUnionFlow) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLIntroFragmentArgs = UCLIntroFragmentArgs(bundle.getBoolean("isUnionFlow", false))
  }
}
