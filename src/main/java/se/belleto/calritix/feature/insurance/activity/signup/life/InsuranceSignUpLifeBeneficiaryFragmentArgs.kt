/*
 * Rebuilds the beneficiary step's arguments from a bundle. Product and selected insurance are
 * required, and fromBundle throws IllegalArgumentException when either is missing; editData falls
 * back to null. The keys match those the income and need steps' directions write. The payment step
 * reuses this parser because the same bundle is passed along to it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpLifeData

/** The life beneficiary step's arguments: the product, the amount chosen, and the insurance when it is changed. */
data class InsuranceSignUpLifeBeneficiaryFragmentArgs(
  val product: HealthLifeInsuranceProductLife,
  val selectedInsurance: HealthLifeInsuranceSignUpLifeData,
  val editData: HealthLifeEditUnemploymentInsuranceData? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpLifeBeneficiaryFragmentArgs {
      // The class loader is set first so getParcelable can rebuild the app's own parcelable
      // classes from the bundle.
      bundle.setClassLoader(InsuranceSignUpLifeBeneficiaryFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProductLife>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      val selectedInsurance = bundle.getParcelable<HealthLifeInsuranceSignUpLifeData>("selectedInsurance")
        ?: throw IllegalArgumentException("Argument \"selectedInsurance\" is missing and does not have an android:defaultValue")
      return InsuranceSignUpLifeBeneficiaryFragmentArgs(product, selectedInsurance, bundle.getParcelable("editData"))
    }
  }
}
