/*
 * Builds the navigation request from the edit-residential-info screen toward the living-space
 * information screen, carrying an optional InsuranceType under the key insuranceType.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceType

class InsuranceHomeQuotesEditResidentialInfoFragmentDirections private constructor() {
  public companion object

  public class ToAboutLivingSpaceEtc(
    public val insuranceType: InsuranceType?,
  ) : NavDirections {
    public override val actionId: Int = R.id.toAboutLivingSpaceEtc

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          // A null insuranceType is put as a null entry, so the Bundle holds the key with no
          // value. With no else branch, an unsupported type raises no exception here.
          result.putParcelable("insuranceType", this.insuranceType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          result.putSerializable("insuranceType", this.insuranceType as Serializable?)
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToAboutLivingSpaceEtc) return false

      if (insuranceType != other.insuranceType) return false

      return true
    }

    /**
     * Null hashes to 0, which matches equals, where two null types compare equal.
     */
    public override fun hashCode(): Int = insuranceType.hashCode()

    public override fun toString(): String = "ToAboutLivingSpaceEtc(insuranceType=${this.insuranceType})"
  }
}
