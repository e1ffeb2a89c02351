/*
 * Carries the InsuranceDetailsResponse for InsuranceDetailCustomerFragment through a Bundle:
 * toBundle stores it as a Serializable and fromBundle casts it back.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse

/** The arguments of [InsuranceDetailCustomerFragment]: the details of the insurance it shows. */
data class InsuranceDetailCustomerFragmentArgs(
  val insurance: InsuranceDetailsResponse
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The key is "insuranceDetailsResponse" rather than "insurance", and fromBundle below relies
    // on that same key.
    result.putSerializable("insuranceDetailsResponse", this.insurance as Serializable)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceDetailCustomerFragmentArgs {
      bundle.setClassLoader(InsuranceDetailCustomerFragmentArgs::class.java.classLoader)
      // A missing key throws IllegalArgumentException here; a key holding null or another type
      // fails at the cast instead.
      require(bundle.containsKey("insuranceDetailsResponse")) {
        "Required argument \"insuranceDetailsResponse\" is missing and does not have an android:defaultValue"
      }
      @Suppress("DEPRECATION")
      val insurance = bundle.getSerializable("insuranceDetailsResponse") as InsuranceDetailsResponse
      return InsuranceDetailCustomerFragmentArgs(insurance)
    }
  }
}
