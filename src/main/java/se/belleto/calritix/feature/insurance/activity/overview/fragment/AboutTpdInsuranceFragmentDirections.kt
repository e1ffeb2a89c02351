/*
 * Navigation directions from the about screen to the TPD sign-up screen, with the product as the
 * only argument. The private constructor means it is only used through the nested
 * ToSignUpTpdInsuranceFragment class.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

class AboutTpdInsuranceFragmentDirections private constructor() {
  data class ToSignUpTpdInsuranceFragment(
    val product: HealthLifeInsuranceProductTpd
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle type is picked on each read of arguments: Parcelable first, then
        // Serializable. If the product type is neither, the read throws
        // UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceProductTpd::class.java)) {
          result.putParcelable("product", product as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceProductTpd::class.java)) {
          result.putSerializable("product", product as Serializable)
        } else {
          throw UnsupportedOperationException(HealthLifeInsuranceProductTpd::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * The navigation action id that NavController resolves for this transition.
     */
    override val actionId: Int
      get() = R.id.toSignUpTpdInsuranceFragment
  }

  companion object {

  }
}
