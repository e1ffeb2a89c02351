package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the personalised offers question. */
data class PushNotificationPersonalisedOffersFragmentArgs(
  val isNewUser: Boolean
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putBoolean("isNewUser", isNewUser) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PushNotificationPersonalisedOffersFragmentArgs {
      if (!bundle.containsKey("isNewUser"))
        throw IllegalArgumentException("Required argument \"isNewUser\" is missing and does not have an android:defaultValue")
      return PushNotificationPersonalisedOffersFragmentArgs(bundle.getBoolean("isNewUser"))
    }
  }
}
