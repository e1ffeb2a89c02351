/*
 * Builds the navigation action from the personalised-offers screen to the confirmation screen. It
 * carries isNewUser in the argument bundle under the action id
 * toPushNotificationPrimerConfirmation.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * The private constructor leaves the companion factory as the only way to get the action.
 */
class PushNotificationPersonalisedOffersFragmentDirections private constructor() {
  data class ToPushNotificationPrimerConfirmation(
    val isNewUser: Boolean
) : NavDirections {
    override val actionId: Int
      get() = R.id.toPushNotificationPrimerConfirmation

    override val arguments: Bundle
      get() = Bundle().apply {
        // The bundle key must match the argument name the destination reads through its navArgs.
        putBoolean("isNewUser", this@ToPushNotificationPrimerConfirmation.isNewUser)
      }
  }

  companion object {
    fun toPushNotificationPrimerConfirmation(isNewUser: Boolean): NavDirections =
        ToPushNotificationPrimerConfirmation(isNewUser)
  }
}
