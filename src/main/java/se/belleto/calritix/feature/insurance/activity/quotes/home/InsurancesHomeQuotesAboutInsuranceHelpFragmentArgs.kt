/*
 * Reads the help screen's insurance type from the bundle key "insuranceType". There is no presence
 * check, so a missing key gives a null type.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.insurance.model.InsuranceType

/** The arguments of [InsurancesHomeQuotesAboutInsuranceHelpFragment]: the kind of home insurance, or null. */
data class InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs(
  val insuranceType: InsuranceType?
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs {
      bundle.setClassLoader(InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs::class.java.classLoader)
      // The value is cast to a nullable InsuranceType, so a null passes, but any other stored type
      // makes the cast throw.
      @Suppress("DEPRECATION")
      return InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs(bundle.getSerializable("insuranceType") as InsuranceType?)
    }
  }
}
