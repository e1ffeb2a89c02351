/*
 * Reads the TPD amount step's arguments from a bundle: product is required and editData is
 * optional.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

/** The TPD amount step's arguments, as the need step hands them on. */
data class InsuranceSignUpTpdAmountFragmentArgs(
  val product: HealthLifeInsuranceProductTpd,
  val editData: HealthLifeEditUnemploymentInsuranceData? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpTpdAmountFragmentArgs {
      // Lets the bundle unparcel this module's Parcelable classes.
      bundle.setClassLoader(InsuranceSignUpTpdAmountFragmentArgs::class.java.classLoader)
      // A bundle without product fails here with IllegalArgumentException.
      val product = bundle.getParcelable<HealthLifeInsuranceProductTpd>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // editData is null when the key is absent.
      return InsuranceSignUpTpdAmountFragmentArgs(product, bundle.getParcelable("editData"))
    }
  }
}
