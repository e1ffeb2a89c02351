package se.belleto.calritix.lending.ucl.presentation.step2

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the about-you step: whether it asks about the co-applicant, and whether the union's loan is applied for. */
data class UCLInfoAboutYouFragmentArgs(
  val coApplicant: Boolean = false,
  val isUnionFlow: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLInfoAboutYouFragmentArgs =
      UCLInfoAboutYouFragmentArgs(bundle.getBoolean("coApplicant", false), bundle.getBoolean("isUnionFlow", false))
  }
}
