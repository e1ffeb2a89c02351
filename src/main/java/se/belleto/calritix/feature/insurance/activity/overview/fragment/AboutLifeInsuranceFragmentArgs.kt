/*
 * Packs the life insurance product page's arguments into a Bundle and back. toBundle writes them
 * under the keys product and hideContinueButton, and fromBundle must read the same keys, as must
 * any direction that builds this Bundle itself.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

/** The life insurance's product page: the [product] it tells of, and whether it hides its sign-up button. */
data class AboutLifeInsuranceFragmentArgs(
  val product: HealthLifeInsuranceProductLife,
  val hideContinueButton: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("product", this.product)
    result.putBoolean("hideContinueButton", this.hideContinueButton)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): AboutLifeInsuranceFragmentArgs {
      // The class loader is set before getParcelable so the bundle can find the app's own
      // Parcelable class when it unmarshals.
      bundle.setClassLoader(AboutLifeInsuranceFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProductLife>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // ToAboutLifeInsuranceFragment puts only product, so on that path this flag arrives as
      // false.
      val hideContinueButton = if (bundle.containsKey("hideContinueButton")) bundle.getBoolean("hideContinueButton") else false
      return AboutLifeInsuranceFragmentArgs(product, hideContinueButton)
    }
  }
}
