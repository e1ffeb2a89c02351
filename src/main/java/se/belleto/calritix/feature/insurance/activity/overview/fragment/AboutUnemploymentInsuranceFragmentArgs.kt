/*
 * Packs the unemployment product page's arguments into a Bundle and back. toBundle writes them
 * under the keys product and isSigned, and fromBundle reads the same keys, so a direction that
 * builds this Bundle itself must use them too.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct

/** The unemployment insurance's product page: the [product] it tells of, and whether the customer has signed it ([isSigned] hides the sign-up button). */
data class AboutUnemploymentInsuranceFragmentArgs(
  val product: HealthLifeInsuranceProduct,
  val isSigned: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("product", this.product)
    result.putBoolean("isSigned", this.isSigned)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): AboutUnemploymentInsuranceFragmentArgs {
      // The class loader is set first so getParcelable can unmarshal the app's own product class.
      bundle.setClassLoader(AboutUnemploymentInsuranceFragmentArgs::class.java.classLoader)
      val product = bundle.getParcelable<HealthLifeInsuranceProduct>("product")
        ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      // ToAboutUnemploymentInsuranceFragment sends only product, so on that path isSigned is
      // false.
      val isSigned = if (bundle.containsKey("isSigned")) bundle.getBoolean("isSigned") else false
      return AboutUnemploymentInsuranceFragmentArgs(product, isSigned)
    }
  }
}
