/*
 * Carries the TPD need step's arguments in both directions between this data class and a bundle,
 * using the same three keys both ways. product is required when reading, and editData and
 * signUpData may be null.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

/** The TPD need step's arguments: the product, and the insurance when it is changed rather than signed up for. */
data class InsuranceSignUpTpdNeedFragmentArgs(
  val product: HealthLifeInsuranceProductTpd,
  val editData: HealthLifeEditUnemploymentInsuranceData? = null,
  val signUpData: Parcelable? = null
) : NavArgs {
  /**
   * Writes all three values, nulls included, under the keys that fromBundle reads.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("product", this.product)
    result.putParcelable("editData", this.editData)
    result.putParcelable("signUpData", this.signUpData)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpTpdNeedFragmentArgs {
      // Lets the bundle unparcel this module's Parcelable classes.
      bundle.setClassLoader(InsuranceSignUpTpdNeedFragmentArgs::class.java.classLoader)
      // A bundle without product fails here with IllegalArgumentException.
      val product = bundle.getParcelable<HealthLifeInsuranceProductTpd>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // The optional values are null when their keys are absent.
      return InsuranceSignUpTpdNeedFragmentArgs(
        product,
        bundle.getParcelable("editData"),
        bundle.getParcelable("signUpData")
      )
    }
  }
}
