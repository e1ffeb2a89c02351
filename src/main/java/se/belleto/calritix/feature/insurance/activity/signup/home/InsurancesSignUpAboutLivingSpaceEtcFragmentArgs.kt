/*
 * Carries one optional value under the key "insuranceType": toBundle stores it as a Serializable
 * and fromBundle reads it back, a missing key giving null.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.insurance.model.InsuranceType

/** The arguments of [InsurancesSignUpAboutLivingSpaceEtcFragment]: the kind of home insurance a quote is for, or none. */
data class InsurancesSignUpAboutLivingSpaceEtcFragmentArgs(
  val insuranceType: InsuranceType? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("insuranceType", this.insuranceType)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsurancesSignUpAboutLivingSpaceEtcFragmentArgs {
      // The bundle needs this class's loader to rebuild the InsuranceType value.
      bundle.setClassLoader(InsurancesSignUpAboutLivingSpaceEtcFragmentArgs::class.java.classLoader)
      // The string-only getSerializable is deprecated on newer Android versions.
      @Suppress("DEPRECATION")
      return InsurancesSignUpAboutLivingSpaceEtcFragmentArgs(bundle.getSerializable("insuranceType") as InsuranceType?)
    }
  }
}
