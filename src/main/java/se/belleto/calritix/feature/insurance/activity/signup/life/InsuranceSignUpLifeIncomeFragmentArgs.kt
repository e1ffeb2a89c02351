/*
 * Rebuilds the life amount step's arguments from a bundle. The product is required, and a missing
 * product throws IllegalArgumentException; editLife is optional.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

/** The life amount step's arguments: the product, and the customer's insurance when it is changed. */
data class InsuranceSignUpLifeIncomeFragmentArgs(
  val product: HealthLifeInsuranceProductLife,
  val editLife: HealthLifeEditUnemploymentInsuranceData? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpLifeIncomeFragmentArgs {
      // Set before reading so the bundle can unparcel the app's own classes.
      bundle.setClassLoader(InsuranceSignUpLifeIncomeFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProductLife>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // editLife is null when the key is missing or holds null, as it does for a new sign-up.
      return InsuranceSignUpLifeIncomeFragmentArgs(product, bundle.getParcelable("editLife"))
    }
  }
}
