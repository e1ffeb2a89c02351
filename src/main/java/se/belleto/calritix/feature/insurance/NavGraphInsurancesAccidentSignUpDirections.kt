/*
 * Provides the single navigation action from the accident sign-up graph to the terms and
 * intermediary screen, carrying the chosen InsuranceProductType. The companion factory wraps the
 * type in ToTermsAndAboutIntermediaryFragment. Its arguments getter packs the type under the
 * productType key on every read, as a Parcelable if the type implements that interface and
 * otherwise as a Serializable.
 */
package se.belleto.calritix.feature.insurance

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

class NavGraphInsurancesAccidentSignUpDirections private constructor() {
  public companion object {
    public fun toTermsAndAboutIntermediary(productType: InsuranceProductType): NavDirections =
        ToTermsAndAboutIntermediaryFragment(productType)
  }

  class ToTermsAndAboutIntermediaryFragment(
    public val productType: InsuranceProductType,
  ) : NavDirections {
    override val actionId: Int = R.id.toTermsAndAboutIntermediaryFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The choice depends only on the declared type. If that type implements neither interface,
        // reading arguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(InsuranceProductType::class.java)) {
          result.putParcelable("productType", this.productType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceProductType::class.java)) {
          result.putSerializable("productType", this.productType as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceProductType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToTermsAndAboutIntermediaryFragment) {
        return false
      }
      if (this.productType != other.productType) {
        return false
      }
      return true
    }

    /**
     * Equality and hash depend only on productType, so two actions for the same product compare
     * equal.
     */
    override fun hashCode(): Int {
      return this.productType.hashCode()
    }

    override fun toString(): String {
      return "ToTermsAndAboutIntermediaryFragment(productType=" + this.productType + ")"
    }
  }
}
