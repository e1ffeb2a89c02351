/*
 * Reads the TPD approve step's arguments from a bundle: requestedAmount is required and editData
 * is optional.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.InsuredAmount

/** The TPD approve step's arguments that the step reads itself (its view model reads the rest). */
data class InsuranceSignUpTpdApproveFragmentArgs(
  val requestedAmount: InsuredAmount,
  val editData: HealthLifeEditUnemploymentInsuranceData? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpTpdApproveFragmentArgs {
      bundle.setClassLoader(InsuranceSignUpTpdApproveFragmentArgs::class.java.classLoader)
      // Read as Serializable, matching the payment step's putSerializable. A missing value throws
      // IllegalArgumentException, and a value of another type fails the cast with
      // ClassCastException.
      val requestedAmount = bundle.getSerializable("requestedAmount") as InsuredAmount?
        ?: throw IllegalArgumentException("Argument \"requestedAmount\" is missing and does not have an android:defaultValue")
      // editData is null when the key is absent.
      return InsuranceSignUpTpdApproveFragmentArgs(requestedAmount, bundle.getParcelable("editData"))
    }
  }
}
