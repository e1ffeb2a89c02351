/*
 * Builds navigation actions out of the insurance overview screen, each pairing a destination
 * action id with an argument Bundle. The companion's factory functions are the entry points. Three
 * of them return classes that carry typed values, and two return ActionOnlyNavDirections with no
 * values. Each carrying class builds its Bundle afresh on every read of arguments. It chooses
 * putParcelable or putSerializable by checking whether the declared type implements Parcelable,
 * and throws if the type implements neither. Equality and hashing cover the carried values, so two
 * directions holding equal values compare equal.
 */
package se.belleto.calritix.feature.insurance

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData

/**
 * The private constructor leaves the companion factories and the nested classes as the only way
 * in.
 */
class InsuranceOverviewNavigationDirections private constructor() {
  public companion object {
    public fun toPrice(data: InsurancePriceListItemData): NavDirections =
        ToPriceFragment(data)

    /**
     * Carries only the action id, so the destination receives no arguments.
     */
    public fun toVehicleDetailsEdit(): ActionOnlyNavDirections =
        ActionOnlyNavDirections(R.id.toVehicleDetailsEditFragment2)

    public fun toHomeDetailsEdit(): ActionOnlyNavDirections =
        ActionOnlyNavDirections(R.id.toHomeDetailsEditFragment2)

    public fun toHealthDetails(insurance: Insurance, nextLink: Link?): NavDirections =
        ToHealthDetailsFragment(insurance, nextLink)

    public fun toHealthLifeDetails(insuranceData: HealthLifeInsuranceData?): NavDirections =
        ToHealthLifeDetailsFragment(insuranceData)
  }

  class ToPriceFragment(
    public val `data`: InsurancePriceListItemData,
  ) : NavDirections {
    override val actionId: Int = R.id.toPriceFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The check is on the declared class, not the runtime object, so the branch taken is fixed
        // for the type. Parcelable wins when a type implements both interfaces. The exception is
        // raised only when arguments is read, not at construction.
        if (Parcelable::class.java.isAssignableFrom(InsurancePriceListItemData::class.java)) {
          result.putParcelable("data", this.`data` as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsurancePriceListItemData::class.java)) {
          result.putSerializable("data", this.`data` as Serializable)
        } else {
          throw UnsupportedOperationException(InsurancePriceListItemData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToPriceFragment) {
        return false
      }
      // Compared with ==, so equality follows InsurancePriceListItemData's own equals.
      if (this.`data` != other.`data`) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return this.`data`.hashCode()
    }

    override fun toString(): String {
      return "ToPriceFragment(data=" + this.`data` + ")"
    }
  }

  class ToHealthDetailsFragment(
    public val insurance: Insurance,
    public val nextLink: Link?,
  ) : NavDirections {
    /**
     * Not a constructor parameter and never assigned here, so it is null in every instance. It is
     * still written to the Bundle and still included in equals and hashCode.
     */
    public val nextLinkNewContractPeriodDetails: Link? = null

    override val actionId: Int = R.id.toHealthDetailsFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Insurance::class.java)) {
          result.putParcelable("insurance", this.insurance as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Insurance::class.java)) {
          result.putSerializable("insurance", this.insurance as Serializable)
        } else {
          throw UnsupportedOperationException(Insurance::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          // The nullable cast lets a null nextLink go into the Bundle as a null value under its
          // key.
          result.putParcelable("nextLink", this.nextLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("nextLink", this.nextLink as Serializable?)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Repeats the same Link type check as for nextLink, so both Link keys take the same put
        // method.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("nextLinkNewContractPeriodDetails",
              this.nextLinkNewContractPeriodDetails as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("nextLinkNewContractPeriodDetails",
              this.nextLinkNewContractPeriodDetails as Serializable?)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToHealthDetailsFragment) {
        return false
      }
      if (this.insurance != other.insurance) {
        return false
      }
      if (this.nextLink != other.nextLink) {
        return false
      }
      if (this.nextLinkNewContractPeriodDetails != other.nextLinkNewContractPeriodDetails) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = this.insurance.hashCode()
      // Nullable hashCode gives 0 for null. If insurance hashes to h and both links are null, the
      // result goes from h to 31*h to 961*h.
      result = 31 * result + this.nextLink.hashCode()
      result = 31 * result + this.nextLinkNewContractPeriodDetails.hashCode()
      return result
    }

    override fun toString(): String {
      return "ToHealthDetailsFragment(insurance=" + this.insurance + ", nextLink=" + this.nextLink +
          ", nextLinkNewContractPeriodDetails=" + this.nextLinkNewContractPeriodDetails + ")"
    }
  }

  class ToHealthLifeDetailsFragment(
    public val insuranceData: HealthLifeInsuranceData?,
  ) : NavDirections {
    override val actionId: Int = R.id.toHealthLifeDetailsFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceData::class.java)) {
          // insuranceData may be null; the nullable cast stores null under the key.
          result.putParcelable("insuranceData", this.insuranceData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceData::class.java)) {
          result.putSerializable("insuranceData", this.insuranceData as Serializable?)
        } else {
          throw UnsupportedOperationException(HealthLifeInsuranceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToHealthLifeDetailsFragment) {
        return false
      }
      if (this.insuranceData != other.insuranceData) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      // A null insuranceData hashes to 0.
      return this.insuranceData.hashCode()
    }

    override fun toString(): String {
      return "ToHealthLifeDetailsFragment(insuranceData=" + this.insuranceData + ")"
    }
  }
}
