/*
 * Builds the navigation action from the primer to the personalised offers screen, carrying whether
 * the user is new.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class PushNotificationPrimerFragmentDirections private constructor() {
    data class ToPushNotificationPersonalisedOffersFragment(
        val isNewUser: Boolean
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toPushNotificationPersonalisedOffersFragment

        /**
         * A new Bundle is built on every read. Its "isNewUser" key must match the argument name
         * the destination reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isNewUser", isNewUser)
                return result
            }
    }

    companion object {
        fun toPushNotificationPersonalisedOffersFragment(
            isNewUser: Boolean,
        ): NavDirections {
            return ToPushNotificationPersonalisedOffersFragment(isNewUser)
        }
    }
}
