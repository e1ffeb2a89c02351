/*
 * Builds the navigation from step 3 to step 4, carrying the BoostStepData along. The companion's
 * toStep4Fragment wraps the data in a NavDirections for the toStep4Fragment action. Reading
 * arguments packs it into a Bundle under the key "boostStepData".
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData

public class BoostSavingsStep3FragmentDirections private constructor() {
  private data class ToStep4Fragment(
    public val boostStepData: BoostStepData,
  ) : NavDirections {
    public override val actionId: Int = R.id.toStep4Fragment

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // The type is checked at runtime, and Parcelable wins if both apply. If neither applies,
        // the exception is thrown only when arguments is read, not when toStep4Fragment is called.
        if (Parcelable::class.java.isAssignableFrom(BoostStepData::class.java)) {
          result.putParcelable("boostStepData", this.boostStepData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BoostStepData::class.java)) {
          result.putSerializable("boostStepData", this.boostStepData as Serializable)
        } else {
          throw UnsupportedOperationException("${BoostStepData::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toStep4Fragment(boostStepData: BoostStepData): NavDirections =
        ToStep4Fragment(boostStepData)
  }
}
