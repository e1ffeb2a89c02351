/*
 * Builds NavDirections for the two navigation actions leaving the re-onboarding landing page, one
 * to an error screen and one to ID verification. The public factory functions in the companion
 * object return private data classes, so callers only ever see NavDirections. Each class packs its
 * fields into a Bundle under fixed keys whenever arguments is read.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode

internal class ReOnboardIdControlLandingPageFragmentDirections private constructor() {
  /**
   * Carries an error code plus an optional message to the destination bound to
   * R.id.toErrorFragment.
   */
  private data class ToErrorFragment(
    val errorCode: ReOnboardErrorCode,
    val errorMessage: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toErrorFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null errorMessage is stored as a null string under the key, so the entry is always
        // present.
        result.putString("error_message", this.errorMessage)
        // The type check runs when arguments is read; if ReOnboardErrorCode is neither Parcelable
        // nor Serializable, reading arguments throws instead of building a bundle.
        if (Parcelable::class.java.isAssignableFrom(ReOnboardErrorCode::class.java)) {
          result.putParcelable("error_code", this.errorCode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ReOnboardErrorCode::class.java)) {
          result.putSerializable("error_code", this.errorCode as Serializable)
        } else {
          throw UnsupportedOperationException(ReOnboardErrorCode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ToIdVerificationFragment(
    val checkIdVerificationStatusLink: Link,
    val initialPollingDelay: Long
  ) : NavDirections {
    override val actionId: Int = R.id.toIdVerificationFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Link gets the same runtime check: Parcelable is tried first, then Serializable, and any
        // other type throws.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("check_id_verification_status_link", this.checkIdVerificationStatusLink as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("check_id_verification_status_link", this.checkIdVerificationStatusLink as Serializable)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The polling delay is copied into the bundle exactly as the caller passed it.
        result.putLong("initial_polling_delay", this.initialPollingDelay)
        return result
      }
  }

  /**
   * These two functions are the only way to build the private direction classes.
   */
  companion object {
    fun toErrorFragment(errorCode: ReOnboardErrorCode, errorMessage: String?): NavDirections =
        ToErrorFragment(errorCode, errorMessage)

    fun toIdVerificationFragment(checkIdVerificationStatusLink: Link, initialPollingDelay: Long):
        NavDirections = ToIdVerificationFragment(checkIdVerificationStatusLink, initialPollingDelay)
  }
}
