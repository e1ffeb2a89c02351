/*
 * Carries the insurance flow to a navigation destination as a Bundle. toBundle stores it as a
 * Serializable under "flow", and fromBundle reads the same key back, so a rename must change both.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.insurance.model.InsuranceFlow

/** The arguments of [InsuranceVehicleQuotesAboutInsuranceFragment]: the flow the quote is in. */
data class InsuranceVehicleQuotesAboutInsuranceFragmentArgs(
  val flow: InsuranceFlow
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("flow", this.flow as Serializable)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceVehicleQuotesAboutInsuranceFragmentArgs {
      bundle.setClassLoader(InsuranceVehicleQuotesAboutInsuranceFragmentArgs::class.java.classLoader)
      // A missing "flow" key throws an IllegalArgumentException here instead of failing later on
      // the cast.
      require(bundle.containsKey("flow")) {
        "Required argument \"flow\" is missing and does not have an android:defaultValue"
      }
      @Suppress("DEPRECATION")
      val flow = bundle.getSerializable("flow") as InsuranceFlow
      return InsuranceVehicleQuotesAboutInsuranceFragmentArgs(flow)
    }
  }
}
