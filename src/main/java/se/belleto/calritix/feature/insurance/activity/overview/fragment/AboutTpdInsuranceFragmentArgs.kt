/*
 * Packs the TPD product page's arguments into a Bundle and back. toBundle writes them under the
 * keys product and disableForwarding, and fromBundle reads the same keys, so a direction that
 * builds this Bundle itself must use them too.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

/** The TPD (sjukkapital) insurance's product page: the [product] it tells of, and whether it hides its sign-up button. */
data class AboutTpdInsuranceFragmentArgs(
  val product: HealthLifeInsuranceProductTpd,
  val disableForwarding: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("product", this.product)
    result.putBoolean("disableForwarding", this.disableForwarding)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): AboutTpdInsuranceFragmentArgs {
      // The class loader is set first so getParcelable can unmarshal the app's own product class.
      bundle.setClassLoader(AboutTpdInsuranceFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProductTpd>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // ToAboutTpdInsuranceFragment puts only product, so on that path this flag comes out false,
      // the constructor default.
      val disableForwarding = if (bundle.containsKey("disableForwarding")) bundle.getBoolean("disableForwarding") else false
      return AboutTpdInsuranceFragmentArgs(product, disableForwarding)
    }
  }
}
