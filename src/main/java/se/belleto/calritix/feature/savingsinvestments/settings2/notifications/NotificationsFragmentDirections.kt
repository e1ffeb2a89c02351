/*
 * Describes the two navigation actions leaving the notifications screen as NavDirections data
 * classes, each pairing an action id with an argument Bundle that is rebuilt on every read. The
 * companion factories are what the fragment calls, and the argument keys must match what each
 * destination reads.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.model.notifications.Subscription.Type

class NotificationsFragmentDirections private constructor() {
  data class ToYourAlertsFragment(
    public val hasEnabledPriceAlertNotifications: Boolean,
    public val hasEnabledAnalysisAlertNotifications: Boolean
  ) : NavDirections {
    /**
     * Action id resolved against the navigation graph when the fragment navigates.
     */
    public override val actionId: Int = R.id.toYourAlertsFragment

    /**
     * Keys are the exact names the destination reads back, so renaming one here breaks that
     * lookup.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("hasEnabledPriceAlertNotifications",
            this.hasEnabledPriceAlertNotifications)
        result.putBoolean("hasEnabledAnalysisAlertNotifications",
            this.hasEnabledAnalysisAlertNotifications)
        return result
      }
  }

  data class ToAgreementApprovalFragment(
    public val type: Type
  ) : NavDirections {
    public override val actionId: Int = R.id.toAgreementApprovalFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, then Serializable; since every Java enum is Serializable,
        // an enum Type is stored with putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Type::class.java)) {
          result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Type::class.java)) {
          result.putSerializable("type", this.type as Serializable)
        } else {
          // Thrown only when arguments are read during navigation, not when the action is built.
          throw UnsupportedOperationException(Type::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    /**
     * Returned as NavDirections, so callers pass it straight to navigation.
     */
    public fun toYourAlertsFragment(hasEnabledPriceAlertNotifications: Boolean,
        hasEnabledAnalysisAlertNotifications: Boolean): NavDirections =
        ToYourAlertsFragment(hasEnabledPriceAlertNotifications, hasEnabledAnalysisAlertNotifications)

    /**
     * The subscription type becomes the single argument under the key "type".
     */
    public fun toAgreementApprovalFragment(type: Type): NavDirections =
        ToAgreementApprovalFragment(type)
  }
}
