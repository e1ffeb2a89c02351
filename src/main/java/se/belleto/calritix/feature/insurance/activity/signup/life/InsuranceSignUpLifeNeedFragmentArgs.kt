/*
 * Rebuilds the need step's arguments from a bundle. Only the product is required, and fromBundle
 * throws IllegalArgumentException without it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpLifeData

/**
 * The life need step's arguments: the product, and for a change of the customer's insurance, the insurance and the
 * amount recommended for it.
 */
data class InsuranceSignUpLifeNeedFragmentArgs(
  val product: HealthLifeInsuranceProductLife,
  val insuranceToEdit: HealthLifeEditUnemploymentInsuranceData? = null,
  val recommendation: HealthLifeInsuranceSignUpLifeData? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpLifeNeedFragmentArgs {
      // Set before reading so the bundle can unparcel the app's own classes.
      bundle.setClassLoader(InsuranceSignUpLifeNeedFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProductLife>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // Both optional values fall back to null when their keys are missing or hold null.
      return InsuranceSignUpLifeNeedFragmentArgs(product, bundle.getParcelable("insuranceToEdit"), bundle.getParcelable("recommendation"))
    }
  }
}
