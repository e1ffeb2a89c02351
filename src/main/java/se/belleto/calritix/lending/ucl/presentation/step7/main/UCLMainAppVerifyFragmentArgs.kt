package se.belleto.calritix.lending.ucl.presentation.step7.main

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the verification: the toolbar's title and whether the union's loan is applied for. */
data class UCLMainAppVerifyFragmentArgs(
  val title: String? = null,
  val isUnionFlow: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLMainAppVerifyFragmentArgs =
      UCLMainAppVerifyFragmentArgs(bundle.getString("title"), bundle.getBoolean("isUnionFlow", false))
  }
}
