/*
 * Describes each navigation step the login landing screen can take as a NavDirections value that
 * pairs an action id with its argument bundle. Steps that carry arguments get their own data
 * class, and steps without arguments use ActionOnlyNavDirections. The private constructor means
 * the class is never instantiated, so callers use only the companion's factory functions. The
 * navigation controller reads actionId and arguments from each returned value to pick the
 * destination and hand it its arguments.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.SecurityLevel
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction
import se.belleto.calritix.general.DebugLoginUser

/** The destinations of the login landing screen; the action ids are in the login navigation graphs. */
class LoginLandingFragmentDirections private constructor() {
  /**
   * As a data class, two directions with the same login type, consent flag and debug user are
   * equal. The defaults here match those of the companion's toEnterPassword.
   */
  public data class ToEnterPassword(
    public val loginType: SecurityLevel,
    public val showConsentMessage: Boolean = false,
    public val debugLoginUser: DebugLoginUser? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toEnterPassword

    /**
     * A new Bundle is built on each read, so changing a returned bundle does not affect the
     * directions object.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The cast means a SecurityLevel that is not Parcelable at runtime throws
        // ClassCastException when the arguments are read, not when the object is built.
        result.putParcelable("loginType", this.loginType as Parcelable)
        result.putBoolean("showConsentMessage", this.showConsentMessage)
        // A null debug user is stored as a null Parcelable under its key, so the key is present
        // even without a user.
        result.putParcelable("debugLoginUser", this.debugLoginUser as Parcelable?)
        return result
      }
  }

  /**
   * Carries the same two arguments under the same keys as ToSecurityTokenAuthentication; only the
   * action id tells the two steps apart.
   */
  public data class ToLoginTokenSingle(
    public val type: Int,
    public val username: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toLoginTokenSingle

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("type", this.type)
        result.putString("username", this.username)
        return result
      }
  }

  public data class ToSecurityTokenAuthentication(
    public val type: Int,
    public val username: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toSecurityTokenAuthentication

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("type", this.type)
        result.putString("username", this.username)
        return result
      }
  }

  public data class ActionTokenLogin(
    public val loginType: SecurityLevel,
    public val showConsentMessage: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.actionTokenLogin

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("loginType", this.loginType as Parcelable)
        result.putBoolean("showConsentMessage", this.showConsentMessage)
        return result
      }
  }

  /**
   * The user action travels as Serializable, and QuickBalanceBottomSheetArgs reads it back under
   * the same "userAction" key.
   */
  public data class ToQuickBalanceBottomSheet(
    public val userAction: UserAction
  ) : NavDirections {
    public override val actionId: Int = R.id.toQuickBalanceBottomSheet

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putSerializable("userAction", this.userAction)
        return result
      }
  }

  public data class ToNewQuickBalanceBottomSheet(
    public val userAction: UserAction
  ) : NavDirections {
    public override val actionId: Int = R.id.toNewQuickBalanceBottomSheet

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putSerializable("userAction", this.userAction)
        return result
      }
  }

  /**
   * Each factory returns the NavDirections interface, so a caller can't tell a data-class step
   * from an action-only one.
   */
  public companion object {
    public fun toMoreOptions(): NavDirections = ActionOnlyNavDirections(R.id.toMoreOptions)

    public fun toDebugUsers(): NavDirections = ActionOnlyNavDirections(R.id.toDebugUsers)

    public fun toEnterPassword(
      loginType: SecurityLevel,
      showConsentMessage: Boolean = false,
      debugLoginUser: DebugLoginUser? = null
    ): NavDirections = ToEnterPassword(loginType, showConsentMessage, debugLoginUser)

    public fun toBankIdAppAuthentication(): NavDirections = ActionOnlyNavDirections(R.id.toBankIdAppAuthentication)

    public fun toLoginTokenSingle(type: Int, username: String?): NavDirections = ToLoginTokenSingle(type, username)

    public fun toBankIdMobileSameDevice(): NavDirections = ActionOnlyNavDirections(R.id.toBankIdMobileSameDevice)

    public fun toSecurityTokenAuthentication(type: Int, username: String?): NavDirections =
        ToSecurityTokenAuthentication(type, username)

    public fun actionLoginMethod(): NavDirections = ActionOnlyNavDirections(R.id.actionLoginMethod)

    public fun actionBankIdLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionBankIdLogin)

    public fun actionAuthentication(): NavDirections = ActionOnlyNavDirections(R.id.actionAuthentication)

    public fun actionTokenLogin(loginType: SecurityLevel, showConsentMessage: Boolean): NavDirections =
        ActionTokenLogin(loginType, showConsentMessage)
  }
}
