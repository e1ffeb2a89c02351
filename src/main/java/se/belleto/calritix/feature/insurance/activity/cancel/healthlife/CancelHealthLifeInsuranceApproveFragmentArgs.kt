/*
 * Carries the arguments of the approve step through a Bundle. toBundle writes the parcelable
 * insurance data and the reasons under fixed keys. fromBundle reads both back under the same keys.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData

/** The arguments of [CancelHealthLifeInsuranceApproveFragment]: the insurance to cancel and the reasons given. */
data class CancelHealthLifeInsuranceApproveFragmentArgs(
  val editUnemploymentData: HealthLifeEditUnemploymentInsuranceData,
  val reasons: Array<String> = emptyArray()
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("editUnemploymentData", this.editUnemploymentData)
    result.putStringArray("reasons", this.reasons)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): CancelHealthLifeInsuranceApproveFragmentArgs {
      // The class loader lets getParcelable find the insurance data's class when it rebuilds the
      // parcelable.
      bundle.setClassLoader(CancelHealthLifeInsuranceApproveFragmentArgs::class.java.classLoader)
      // Missing insurance data throws, because it has no default. A missing reasons array becomes
      // an empty one instead.
      val editUnemploymentData = bundle.getParcelable<HealthLifeEditUnemploymentInsuranceData>("editUnemploymentData")
        ?: throw IllegalArgumentException("Argument \"editUnemploymentData\" is missing and does not have an android:defaultValue")
      return CancelHealthLifeInsuranceApproveFragmentArgs(editUnemploymentData, bundle.getStringArray("reasons") ?: emptyArray())
    }
  }
}
