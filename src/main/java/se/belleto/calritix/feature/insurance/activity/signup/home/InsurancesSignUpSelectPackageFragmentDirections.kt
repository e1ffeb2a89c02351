/*
 * Navigation directions to the coverage details destination, carrying one Coverage. The private
 * constructor leaves the companion factory as the only entry point.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Coverage

internal class InsurancesSignUpSelectPackageFragmentDirections private constructor() {
  /**
   * Being a data class, two directions with equal coverage compare equal.
   */
  private data class ToDetailsCoverageFragment(
    val coverage: Coverage
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toDetailsCoverageFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a Coverage that is both Parcelable and Serializable is
        // put as Parcelable under the key "coverage".
        if (Parcelable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putParcelable("coverage", this.coverage as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Coverage::class.java)) {
          result.putSerializable("coverage", this.coverage as Serializable)
        } else {
          // The check runs each time arguments is read. An unsupported type therefore throws when
          // navigation reads the bundle, not when the directions object is created.
          throw UnsupportedOperationException(Coverage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    public fun toDetailsCoverageFragment(coverage: Coverage): NavDirections =
        ToDetailsCoverageFragment(coverage)
  }
}
