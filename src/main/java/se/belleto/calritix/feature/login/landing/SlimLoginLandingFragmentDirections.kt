/*
 * Defines navigation directions from the slim login landing screen to three authentication
 * destinations. Each one is a data class that pairs a fixed action id with its arguments. The
 * outer class has a private constructor, so the companion functions are the way to build them, and
 * they return the result as plain NavDirections. Arguments are packed into a fresh Bundle on every
 * read of the arguments property, keyed by the argument names.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.SecurityLevel

class SlimLoginLandingFragmentDirections private constructor() {
  public data class ToSecurityTokenAuthentication(
    public val securityLevel: SecurityLevel,
    public val autostartIfEasyLogin: Boolean,
    public val isChangingLoginLevel: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.toSecurityTokenAuthentication

    /**
     * The storage for securityLevel is chosen at runtime from the SecurityLevel class: Parcelable
     * is tried first, then Serializable. If the type implements neither, every read of arguments
     * throws UnsupportedOperationException.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("autostartIfEasyLogin", this.autostartIfEasyLogin)
        if (Parcelable::class.java.isAssignableFrom(SecurityLevel::class.java)) {
          result.putParcelable("securityLevel", this.securityLevel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SecurityLevel::class.java)) {
          result.putSerializable("securityLevel", this.securityLevel as Serializable)
        } else {
          throw UnsupportedOperationException("${SecurityLevel::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isChangingLoginLevel", this.isChangingLoginLevel)
        return result
      }
  }

  /**
   * Carries only the login-level flag. ToBankIdQrAuthentication uses the same Bundle layout with a
   * different action id.
   */
  public data class ToBankIdSameDeviceAuthentication(
    public val isChangingLoginLevel: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.toBankIdSameDeviceAuthentication

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isChangingLoginLevel", this.isChangingLoginLevel)
        return result
      }
  }

  public data class ToBankIdQrAuthentication(
    public val isChangingLoginLevel: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.toBankIdQrAuthentication

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isChangingLoginLevel", this.isChangingLoginLevel)
        return result
      }
  }

  public companion object {
    /**
     * Returns the NavDirections interface rather than the data class, so callers depend only on
     * actionId and arguments.
     */
    public fun toSecurityTokenAuthentication(
      securityLevel: SecurityLevel,
      autostartIfEasyLogin: Boolean,
      isChangingLoginLevel: Boolean
    ): NavDirections = ToSecurityTokenAuthentication(securityLevel, autostartIfEasyLogin,
        isChangingLoginLevel)

    public fun toBankIdSameDeviceAuthentication(isChangingLoginLevel: Boolean): NavDirections =
        ToBankIdSameDeviceAuthentication(isChangingLoginLevel)

    public fun toBankIdQrAuthentication(isChangingLoginLevel: Boolean): NavDirections =
        ToBankIdQrAuthentication(isChangingLoginLevel)
  }
}
