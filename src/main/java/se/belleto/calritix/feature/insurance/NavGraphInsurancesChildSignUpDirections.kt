/*
 * Gives the child sign-up graph its route to the terms and intermediary screen, with the
 * InsuranceProductType packed under productType in the argument Bundle.
 */
package se.belleto.calritix.feature.insurance

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

public class NavGraphInsurancesChildSignUpDirections private constructor() {
  /**
   * As a data class it derives equals, hashCode, toString and copy from productType alone;
   * actionId is declared in the body and takes no part in them.
   */
  public data class ToTermsAndAboutIntermediaryFragment(
    public val productType: InsuranceProductType
  ) : NavDirections {
    public override val actionId: Int = R.id.toTermsAndAboutIntermediaryFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Uses the same Parcelable-then-Serializable choice by declared type; a type with neither
        // interface throws when arguments is read.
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
  }

  public companion object {
    /**
     * The declared return type is NavDirections, so callers do not see the concrete class.
     */
    public fun toTermsAndAboutIntermediary(productType: InsuranceProductType): NavDirections =
        ToTermsAndAboutIntermediaryFragment(productType)
  }
}
