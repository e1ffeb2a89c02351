/*
 * Carries one vehicle type to a navigation destination as a Bundle. toBundle writes it as a
 * Serializable under the key "vehicleType", and fromBundle reads it back under that same key, so
 * the two keys must stay equal.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.insurance.model.VehicleType

/** The arguments of [InsuranceVehicleQuotesAboutCoverageLevelFragment]: the kind of vehicle whose levels it explains. */
data class InsuranceVehicleQuotesAboutCoverageLevelFragmentArgs(
  val vehicleType: VehicleType
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("vehicleType", this.vehicleType as Serializable)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceVehicleQuotesAboutCoverageLevelFragmentArgs {
      bundle.setClassLoader(InsuranceVehicleQuotesAboutCoverageLevelFragmentArgs::class.java.classLoader)
      // A bundle without the key fails here with an IllegalArgumentException that names the
      // argument, before any cast is tried.
      require(bundle.containsKey("vehicleType")) {
        "Required argument \"vehicleType\" is missing and does not have an android:defaultValue"
      }
      @Suppress("DEPRECATION")
      val vehicleType = bundle.getSerializable("vehicleType") as VehicleType
      return InsuranceVehicleQuotesAboutCoverageLevelFragmentArgs(vehicleType)
    }
  }
}
