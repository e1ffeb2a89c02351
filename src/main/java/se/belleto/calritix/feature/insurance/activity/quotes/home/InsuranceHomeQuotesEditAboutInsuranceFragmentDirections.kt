/*
 * Builds the one navigation request that leaves the edit-about-insurance screen, packing an
 * optional InsuranceType into a Bundle under the key insuranceType.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceType

class InsuranceHomeQuotesEditAboutInsuranceFragmentDirections private constructor() {
  public companion object

  public class ToAboutInsuranceHelpFragment(
    public val insuranceType: InsuranceType?,
  ) : NavDirections {
    public override val actionId: Int = R.id.toAboutInsuranceHelpFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          // The argument is nullable, so the cast keeps the nullable type and a null insuranceType
          // is stored as a null entry under the key. There is no error branch, so a type that is
          // neither Parcelable nor Serializable leaves the Bundle without the key.
          result.putParcelable("insuranceType", this.insuranceType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          result.putSerializable("insuranceType", this.insuranceType as Serializable?)
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToAboutInsuranceHelpFragment) return false

      if (insuranceType != other.insuranceType) return false

      return true
    }

    /**
     * Kotlin's hashCode on a nullable value returns 0 for null. Two directions with no type
     * therefore hash alike and, by equals, compare equal.
     */
    public override fun hashCode(): Int = insuranceType.hashCode()

    public override fun toString(): String = "ToAboutInsuranceHelpFragment(insuranceType=${this.insuranceType})"
  }
}
