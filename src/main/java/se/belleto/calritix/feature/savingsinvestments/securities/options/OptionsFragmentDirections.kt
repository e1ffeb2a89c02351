/*
 * Builds the navigation actions for this screen's two filter screens, each pairing an action id
 * with its argument Bundle. Callers get only the NavDirections interface from the companion
 * factories, while the implementing data classes stay private.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDates

/**
 * The private constructor stops instances, so only the companion factories are used.
 */
class OptionsFragmentDirections private constructor() {
  private data class ToStrikeDateFilterFragment(
    public val strikeDates: StrikeDates
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toStrikeDateFilterFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // StrikeDates is checked for Parcelable first and then Serializable; if it is neither,
        // reading arguments throws.
        if (Parcelable::class.java.isAssignableFrom(StrikeDates::class.java)) {
          result.putParcelable("strikeDates", this.strikeDates as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(StrikeDates::class.java)) {
          result.putSerializable("strikeDates", this.strikeDates as Serializable)
        } else {
          throw UnsupportedOperationException(StrikeDates::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ToUnderlyingFilterFragment(
    public val selectedInstrumentId: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toUnderlyingFilterFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key must match the argument name that the underlying filter screen reads.
        result.putString("selectedInstrumentId", this.selectedInstrumentId)
        return result
      }
  }

  public companion object {
    public
        fun toStrikeDateFilterFragment(strikeDates: StrikeDates): NavDirections =
        ToStrikeDateFilterFragment(strikeDates)

    public fun toUnderlyingFilterFragment(selectedInstrumentId: String): NavDirections =
        ToUnderlyingFilterFragment(selectedInstrumentId)
  }
}
