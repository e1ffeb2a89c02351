/*
 * Navigation directions from the package selection screen to the coverage details screen, carrying
 * one Coverage as the only argument.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Coverage

/**
 * The private constructor means this class only groups the action class and is never created
 * itself.
 */
class InsurancesSignUpVehicleSelectProposalFragmentDirections private constructor() {
  class ToDetailsCoverageFragment(
    public val coverage: Coverage
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toDetailsCoverageFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        // A new Bundle is built on each read. Coverage is checked at run time for Parcelable
        // first, then for Serializable, and stored under the "coverage" key, which the receiving
        // screen must read by that same name.
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putParcelable("coverage", this.coverage as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putSerializable("coverage", this.coverage as Serializable)
        } else {
          // Reached only when Coverage implements neither interface.
          throw UnsupportedOperationException(Coverage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Two directions are equal when they are the same class and carry equal coverages, and
     * hashCode uses only the coverage so that it agrees with this.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other::class != this::class) return false

      other as ToDetailsCoverageFragment

      if (coverage != other.coverage) return false

      return true
    }

    public override fun hashCode(): Int {
      return coverage.hashCode()
    }

    public override fun toString(): String = "ToDetailsCoverageFragment(coverage=$coverage)"
  }

  public companion object
}
