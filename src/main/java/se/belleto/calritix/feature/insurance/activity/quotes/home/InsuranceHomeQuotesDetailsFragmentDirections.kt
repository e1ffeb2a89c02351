/*
 * Builds the navigation requests that leave the home-quote details screen. Each nested class pairs
 * one navigation action id with the single value the target screen needs, and packs that value
 * into a Bundle under a fixed key. A caller constructs one of the six direction classes with its
 * payload and hands it to a NavController, which reads actionId to pick the action and arguments
 * to get the Bundle. Four of the classes carry an InsuranceDetailsResponse under the key
 * insuranceDetailsResponse, one carries a Coverage and one an InsuranceFlow. The outer class has a
 * private constructor, so it only groups the nested classes.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse

class InsuranceHomeQuotesDetailsFragmentDirections private constructor() {
  public companion object

  /**
   * Direction to the coverage details screen. The Coverage is non-null and required at
   * construction, so a request without a coverage cannot be built.
   */
  public class ToDetailsCoverageFragment(
    public val coverage: Coverage,
  ) : NavDirections {
    /**
     * The id is resolved against the navigation graph, so it must name an action reachable from
     * the screen that navigates. The Bundle key below must match the argument name that
     * destination declares.
     */
    public override val actionId: Int = R.id.toDetailsCoverageFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        // A new Bundle is built on every read of arguments, so changes a caller makes to one
        // returned Bundle do not show up in later reads.
        val result = Bundle()
        // The test is made on the declared Coverage class, not on the runtime object, so every
        // call takes the same branch. An enum type lands in the Serializable branch because Java
        // enums implement Serializable, which is why the error message counts enums as supported.
        if (Parcelable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putParcelable("coverage", this.coverage as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putSerializable("coverage", this.coverage as Serializable)
        } else {
          // Reached only when Coverage is neither Parcelable nor Serializable, and then on every
          // read of arguments. Navigation with this direction therefore fails at the moment the
          // Bundle is requested, not when the object is constructed.
          throw UnsupportedOperationException(Coverage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Equality depends only on the payload, so two instances with equal coverage values are equal
     * and navigation requests can be compared by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToDetailsCoverageFragment) return false

      if (coverage != other.coverage) return false

      return true
    }

    /**
     * Derived from the same single field that equals uses, so equal instances give equal hash
     * codes.
     */
    public override fun hashCode(): Int {
      var result = coverage.hashCode()
      return result
    }

    public override fun toString(): String = "ToDetailsCoverageFragment(coverage=${this.coverage})"
  }

  /**
   * Direction to the property details screen. It and the next three classes share the same payload
   * type and key and differ only in class and actionId. Because equals checks the concrete class
   * first, two of them are never equal, even when they hold the same response.
   */
  public class ToPropertyDetailsFragment(
    public val insuranceDetailsResponse: InsuranceDetailsResponse,
  ) : NavDirections {
    public override val actionId: Int = R.id.toPropertyDetailsFragment

    /**
     * Same packing rule as for coverage, keyed insuranceDetailsResponse. That string is the key a
     * receiver must look up, so the key and the destination's argument name have to change
     * together.
     */
    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putParcelable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putSerializable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Serializable)
        } else {
          // Thrown on every read of arguments if InsuranceDetailsResponse is neither Parcelable
          // nor Serializable. The same check repeats in the three sibling classes.
          throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToPropertyDetailsFragment) return false

      if (insuranceDetailsResponse != other.insuranceDetailsResponse) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = insuranceDetailsResponse.hashCode()
      return result
    }

    public override fun toString(): String = "ToPropertyDetailsFragment(insuranceDetailsResponse=${this.insuranceDetailsResponse})"
  }

  /**
   * Direction to the customer details screen, carrying the same response type under the same key
   * as the property direction.
   */
  public class ToCustomerDetailsFragment(
    public val insuranceDetailsResponse: InsuranceDetailsResponse,
  ) : NavDirections {
    public override val actionId: Int = R.id.toCustomerDetailsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putParcelable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putSerializable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToCustomerDetailsFragment) return false

      if (insuranceDetailsResponse != other.insuranceDetailsResponse) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = insuranceDetailsResponse.hashCode()
      return result
    }

    public override fun toString(): String = "ToCustomerDetailsFragment(insuranceDetailsResponse=${this.insuranceDetailsResponse})"
  }

  /**
   * Direction to the payment details screen, with the same payload type and key as the previous
   * two.
   */
  public class ToPaymentDetailsFragment(
    public val insuranceDetailsResponse: InsuranceDetailsResponse,
  ) : NavDirections {
    public override val actionId: Int = R.id.toPaymentDetailsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putParcelable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putSerializable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToPaymentDetailsFragment) return false

      if (insuranceDetailsResponse != other.insuranceDetailsResponse) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = insuranceDetailsResponse.hashCode()
      return result
    }

    public override fun toString(): String = "ToPaymentDetailsFragment(insuranceDetailsResponse=${this.insuranceDetailsResponse})"
  }

  /**
   * Direction to the about details screen, the last of the four that pass a whole
   * InsuranceDetailsResponse.
   */
  public class ToAboutDetailsFragment(
    public val insuranceDetailsResponse: InsuranceDetailsResponse,
  ) : NavDirections {
    public override val actionId: Int = R.id.toAboutDetailsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putParcelable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceDetailsResponse::class.java)) {
          result.putSerializable("insuranceDetailsResponse",
              this.insuranceDetailsResponse as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceDetailsResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToAboutDetailsFragment) return false

      if (insuranceDetailsResponse != other.insuranceDetailsResponse) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = insuranceDetailsResponse.hashCode()
      return result
    }

    public override fun toString(): String = "ToAboutDetailsFragment(insuranceDetailsResponse=${this.insuranceDetailsResponse})"
  }

  /**
   * Direction to the edit-about-insurance screen. Unlike the others, it passes an InsuranceFlow
   * under the key insuranceFlow instead of a response object.
   */
  public class ToEditAboutInsuranceFragment(
    public val insuranceFlow: InsuranceFlow,
  ) : NavDirections {
    public override val actionId: Int = R.id.toEditAboutInsuranceFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // If InsuranceFlow is an enum, it fails the Parcelable test and is stored with
        // putSerializable, since enums implement Serializable.
        if (Parcelable::class.java.isAssignableFrom(InsuranceFlow::class.java)) {
          result.putParcelable("insuranceFlow", this.insuranceFlow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceFlow::class.java)) {
          result.putSerializable("insuranceFlow", this.insuranceFlow as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceFlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Compares only insuranceFlow. If that type is an enum, this comes down to comparing the same
     * constant.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ToEditAboutInsuranceFragment) return false

      if (insuranceFlow != other.insuranceFlow) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = insuranceFlow.hashCode()
      return result
    }

    public override fun toString(): String = "ToEditAboutInsuranceFragment(insuranceFlow=${this.insuranceFlow})"
  }
}
