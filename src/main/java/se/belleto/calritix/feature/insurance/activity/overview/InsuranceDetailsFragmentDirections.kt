/*
 * Builds the navigation actions that leave the insurance details screen, with one NavDirections
 * class per destination. Each class pairs a fixed action id with an arguments Bundle that is
 * rebuilt from its constructor values on every read. For each value the code checks at runtime
 * whether the declared type is Parcelable, then Serializable, and stores the value under a fixed
 * key. If a model type changes so that it implements neither, the exception appears only when
 * arguments is read. ToDetailsFragment also writes an extra nextLink entry and customises hashCode
 * and toString.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse

/**
 * Serves only as a namespace: the private constructor prevents instances, and the nested classes
 * are not inner, so they are built without an outer object, e.g.
 * InsuranceDetailsFragmentDirections.ToDetailsCoverageFragment(coverage).
 */
class InsuranceDetailsFragmentDirections private constructor() {
  /**
   * Passes the whole details response to the about screen; data-class equality and hashing cover
   * that single value.
   */
  data class ToAboutDetailsFragment(
    val insuranceDetailsResponse: InsuranceDetailsResponse
  ) : NavDirections {
    /**
     * The navigation graph must define an action with this id that is reachable from the current
     * destination, or NavController rejects the navigation.
     */
    override val actionId: Int get() = R.id.toAboutDetailsFragment

    /**
     * Builds a new Bundle on every access, so changes made to a returned Bundle never reach these
     * directions, and each read repeats the type checks.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is tested before Serializable, so a type that implements both is stored with
      // putParcelable. The cast holds because the runtime value is an instance of the class that
      // was checked.
      if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putParcelable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putSerializable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Serializable)
      } else {
        // Reached only when the declared type implements neither interface; the exception comes
        // from the arguments getter, not from construction.
        throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Same shape as ToAboutDetailsFragment apart from the action id; the key
   * insuranceDetailsResponse is shared, so each destination reads the response under that name.
   */
  data class ToCustomerDetailsFragment(
    val insuranceDetailsResponse: InsuranceDetailsResponse
  ) : NavDirections {
    override val actionId: Int get() = R.id.toCustomerDetailsFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putParcelable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putSerializable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Serializable)
      } else {
        throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Carries one Coverage under the key coverage, with the same Parcelable-then-Serializable
   * choice.
   */
  data class ToDetailsCoverageFragment(
    val coverage: Coverage
  ) : NavDirections {
    override val actionId: Int get() = R.id.toDetailsCoverageFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Coverage::class.java)) {
        result.putParcelable("coverage", this.coverage as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Coverage::class.java)) {
        result.putSerializable("coverage", this.coverage as Serializable)
      } else {
        throw UnsupportedOperationException(Coverage::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Takes two values but writes three Bundle entries: insurance, nextLink and
   * nextLinkNewContractPeriodDetails.
   */
  data class ToDetailsFragment(
    val insurance: Insurance,
    val nextLinkNewContractPeriodDetails: Link
  ) : NavDirections {
    override val actionId: Int get() = R.id.toDetailsFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Insurance::class.java)) {
        result.putParcelable("insurance", this.insurance as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Insurance::class.java)) {
        result.putSerializable("insurance", this.insurance as Serializable)
      } else {
        throw UnsupportedOperationException(Insurance::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }

      // nextLink is always passed as null
      if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
        // The key is still present with a null value, so containsKey reports it even though
        // getParcelable returns null.
        result.putParcelable("nextLink", null)
      } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
        result.putSerializable("nextLink", null)
      } else {
        throw UnsupportedOperationException(Link::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }

      // Uses the same Link check as the nextLink entry, so both entries always take the same
      // branch.
      if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
        result.putParcelable("nextLinkNewContractPeriodDetails", this.nextLinkNewContractPeriodDetails as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
        result.putSerializable("nextLinkNewContractPeriodDetails", this.nextLinkNewContractPeriodDetails as Serializable)
      } else {
        throw UnsupportedOperationException(Link::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    /**
     * Replaces the generated hashCode but uses the same two properties that the generated equals
     * compares, so equal objects still hash equally; for example, hashes 1 and 2 give 1 * 961 + 2
     * = 963. Int overflow wraps silently.
     */
    override fun hashCode(): Int = insurance.hashCode() * 961 + nextLinkNewContractPeriodDetails.hashCode()

    /**
     * Shows nextLink as a literal null to match the Bundle, although nextLink is not a property.
     */
    override fun toString(): String =
        "ToDetailsFragment(insurance=$insurance, nextLink=null, nextLinkNewContractPeriodDetails=$nextLinkNewContractPeriodDetails)"
  }

  /**
   * Sends the response to the payment details screen; the Bundle logic matches
   * ToAboutDetailsFragment.
   */
  data class ToPaymentDetailsFragment(
    val insuranceDetailsResponse: InsuranceDetailsResponse
  ) : NavDirections {
    override val actionId: Int get() = R.id.toPaymentDetailsFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putParcelable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putSerializable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Serializable)
      } else {
        throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Same single-response Bundle, for the property details screen.
   */
  data class ToPropertyDetailsFragment(
    val insuranceDetailsResponse: InsuranceDetailsResponse
  ) : NavDirections {
    override val actionId: Int get() = R.id.toPropertyDetailsFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putParcelable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putSerializable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Serializable)
      } else {
        throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Same single-response Bundle, for the vehicle details screen.
   */
  data class ToVehicleDetailsFragment(
    val insuranceDetailsResponse: InsuranceDetailsResponse
  ) : NavDirections {
    override val actionId: Int get() = R.id.toVehicleDetailsFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putParcelable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
        result.putSerializable("insuranceDetailsResponse", this.insuranceDetailsResponse as
            Serializable)
      } else {
        throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object
}
