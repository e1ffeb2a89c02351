/*
 * Passes the HealthLifeInsuranceDocumentsData for the TPD amount page as a Parcelable under
 * "documentsData": toBundle writes it and fromBundle reads it back.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

/** The amount page's documents, which its link opens. */
data class InsuranceHealthLifeAboutAmountTpdFragmentArgs(
  val documentsData: HealthLifeInsuranceDocumentsData
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("documentsData", this.documentsData)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceHealthLifeAboutAmountTpdFragmentArgs {
      // The class loader is set so that the Parcelable's own class can be found when the bundle is
      // read.
      bundle.setClassLoader(InsuranceHealthLifeAboutAmountTpdFragmentArgs::class.java.classLoader)
      // Absence of the key and a null value both end in IllegalArgumentException, never in a null
      // documentsData.
      val documentsData = bundle.getParcelable<HealthLifeInsuranceDocumentsData>("documentsData")
        ?: throw IllegalArgumentException("Argument \"documentsData\" is missing and does not have an android:defaultValue")
      return InsuranceHealthLifeAboutAmountTpdFragmentArgs(documentsData)
    }
  }
}
