/*
 * Describes the one navigation from the other-accommodations screen to the accommodation form,
 * packing the mode and index into a Bundle under the keys the destination reads. The private outer
 * constructor leaves the nested data class and the companion factory as the ways to build a
 * direction.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step4

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode

class MortgageMoreOtherAccommodationsFragmentDirections private constructor() {
  data class ToAccommodationFragment(
    val accommodationMode: AccommodationMode,
    val accommodationIndex: Int
  ) : NavDirections {
    public override val actionId: Int = R.id.toAccommodationFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check runs on the declared AccommodationMode class each time arguments is read. The
        // mode is stored as Parcelable if the class is one, else as Serializable, and the getter
        // throws UnsupportedOperationException if it is neither.
        if (Parcelable::class.java.isAssignableFrom(AccommodationMode::class.java)) {
          result.putParcelable("accommodationMode", this.accommodationMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AccommodationMode::class.java)) {
          result.putSerializable("accommodationMode", this.accommodationMode as Serializable)
        } else  {
          throw UnsupportedOperationException(AccommodationMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The index is stored as given, with no range check.
        result.putInt("accommodationIndex", this.accommodationIndex)
        return result
      }
  }

  public companion object {
    public fun toAccommodationFragment(accommodationMode: AccommodationMode, accommodationIndex: Int): NavDirections =
        ToAccommodationFragment(accommodationMode, accommodationIndex)
  }
}
