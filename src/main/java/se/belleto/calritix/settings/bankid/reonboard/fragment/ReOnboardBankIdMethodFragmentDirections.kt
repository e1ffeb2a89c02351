/*
 * Navigation directions from the method-choice fragment. Each action pairs a destination id with
 * its arguments, which are packed into a new Bundle every time arguments is read. The fragment
 * uses the companion factories, which return the data classes typed as NavDirections. The Bundle
 * keys must match the argument names that each destination reads.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod

class ReOnboardBankIdMethodFragmentDirections private constructor() {
  public data class ToIdControlMethodBottomSheetFragment(
    public val chosenAuthenticationMethod: ReOnboardAuthenticationMethod,
    public val isBelletoApp: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toIdControlMethodBottomSheetFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both interfaces is written as a
        // parcel.
        if (Parcelable::class.java.isAssignableFrom(ReOnboardAuthenticationMethod::class.java)) {
          result.putParcelable("chosen_authentication_method",
              this.chosenAuthenticationMethod as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ReOnboardAuthenticationMethod::class.java)) {
          result.putSerializable("chosen_authentication_method",
              this.chosenAuthenticationMethod as Serializable)
        } else {
          // Reached only when the method type is neither Parcelable nor Serializable; the failure
          // surfaces when arguments is read, not at construction.
          throw UnsupportedOperationException(ReOnboardAuthenticationMethod::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("is_belleto_app", this.isBelletoApp)
        return result
      }
  }

  /**
   * The default of false is what the fragment's no-argument call produces.
   */
  public data class ToIdControlLandingPage(
    public val shouldLogOutWhenExitingFlow: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.toIdControlLandingPage

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("should_log_out_when_exiting_flow", this.shouldLogOutWhenExitingFlow)
        return result
      }
  }

  public companion object {
    public fun toIdControlMethodBottomSheetFragment(
      chosenAuthenticationMethod: ReOnboardAuthenticationMethod,
      isBelletoApp: Boolean
    ): NavDirections = ToIdControlMethodBottomSheetFragment(chosenAuthenticationMethod,
        isBelletoApp)

    public fun toIdControlLandingPage(shouldLogOutWhenExitingFlow: Boolean = false): NavDirections =
        ToIdControlLandingPage(shouldLogOutWhenExitingFlow)
  }
}
