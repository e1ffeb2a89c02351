/*
 * Passes the HealthLifeInsuranceData shown by the details screen as a Parcelable under "product":
 * toBundle writes it and fromBundle reads it back.
 */
package se.belleto.calritix.feature.insurance.activity.details

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData

/** The health or life insurance the details show. */
data class InsuranceHealthLifeDetailsFragmentArgs(
  val product: HealthLifeInsuranceData
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("product", this.product)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceHealthLifeDetailsFragmentArgs {
      bundle.setClassLoader(InsuranceHealthLifeDetailsFragmentArgs::class.java.classLoader)
      // Absence of the key and a null value both end in IllegalArgumentException instead of a null
      // product.
      val product = bundle.getParcelable<HealthLifeInsuranceData>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      return InsuranceHealthLifeDetailsFragmentArgs(product)
    }
  }
}
