/*
 * Navigation arguments for the about-income page, stored in a Bundle under the keys
 * `documentsData` and `isUnEmployment`. `fromBundle` requires the documents and throws
 * IllegalArgumentException without them, while the flag falls back to false.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

/** The income insurance's about page: whether it explains the insured amount, and the documents its link opens. */
data class AboutIncomeInsuranceFragmentArgs(
  val documentsData: HealthLifeInsuranceDocumentsData,
  val isUnEmployment: Boolean = false
) : NavArgs {
  /**
   * Writes exactly the keys that fromBundle reads, so an instance survives the round trip through
   * a Bundle.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("documentsData", this.documentsData)
    result.putBoolean("isUnEmployment", this.isUnEmployment)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): AboutIncomeInsuranceFragmentArgs {
      // The bundle's class loader is set so the Parcelable documents unparcel with this module's
      // classes.
      bundle.setClassLoader(AboutIncomeInsuranceFragmentArgs::class.java.classLoader)
      val documentsData = bundle.getParcelable<HealthLifeInsuranceDocumentsData>("documentsData")
        ?: throw IllegalArgumentException("Argument \"documentsData\" is missing and does not have an android:defaultValue")
      // A missing flag reads as false, the same as the constructor default.
      return AboutIncomeInsuranceFragmentArgs(documentsData, bundle.getBoolean("isUnEmployment", false))
    }
  }
}
