/*
 * Builds the navigation request that opens news details from the calendar. The companion's
 * toNewsDetailsFragment wraps the arguments in a NavDirections carrying action id
 * toNewsDetailsFragment. Its arguments bundle stores them under the key "args". The private
 * constructor leaves the companion as the only entry point.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs

class CalendarFragmentDirections private constructor() {
  private data class ToNewsDetailsFragment(
    public val args: NewsDetailsArgs
  ) : NavDirections {
    public override val actionId: Int = R.id.toNewsDetailsFragment

    /**
     * A new Bundle is built on every read of this property.
     */
    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces goes in as a
        // parcelable; a type implementing neither throws when the arguments are read, not when the
        // directions are created.
        if (Parcelable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
          result.putParcelable("args", this.args as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
          result.putSerializable("args", this.args as Serializable)
        } else {
          throw UnsupportedOperationException(NewsDetailsArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toNewsDetailsFragment(args: NewsDetailsArgs): NavDirections =
        ToNewsDetailsFragment(args)
  }
}
