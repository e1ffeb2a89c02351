/*
 * Carries the quote's flow between navigation destinations under the bundle key "insuranceFlow":
 * toBundle stores it as a Serializable and fromBundle reads it back, so both sides must use that
 * same key.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.insurance.model.InsuranceFlow

/** The arguments of [InsuranceHomeQuotesEditAboutInsuranceFragment]: the flow the quote is in (argument insuranceFlow). */
data class InsuranceHomeQuotesEditAboutInsuranceFragmentArgs(
  val flow: InsuranceFlow
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("insuranceFlow", this.flow as Serializable)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceHomeQuotesEditAboutInsuranceFragmentArgs {
      bundle.setClassLoader(InsuranceHomeQuotesEditAboutInsuranceFragmentArgs::class.java.classLoader)
      // With no default value, a bundle lacking the key makes fromBundle throw
      // IllegalArgumentException instead of building the arguments.
      require(bundle.containsKey("insuranceFlow")) {
        "Required argument \"insuranceFlow\" is missing and does not have an android:defaultValue"
      }
      @Suppress("DEPRECATION")
      val flow = bundle.getSerializable("insuranceFlow") as InsuranceFlow
      return InsuranceHomeQuotesEditAboutInsuranceFragmentArgs(flow)
    }
  }
}
