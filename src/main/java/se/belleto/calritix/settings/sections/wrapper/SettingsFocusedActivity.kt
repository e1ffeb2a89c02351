/*
 * Opens one focused settings screen, either favourites or notifications, picked from intent
 * extras, and finishes the activity when that screen asks to close. It reads the extras each time
 * but shows a fragment only when there is no saved state, and relies on restoration otherwise.
 */
package se.belleto.calritix.settings.sections.wrapper

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.savingsinvestments.tobemoved.FavoritesSettingsFragment
import se.belleto.calritix.settings.NotificationsSettingsFragment

class SettingsFocusedActivity : FocusedActivity(), AwesomeFragment.AwesomeFragmentListener {

    override fun getLayoutResource() = R.layout.settings_wrapper_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isStartFavouriteList = intent.getBooleanExtra(EXTRA_START_FAVOURITE_LIST, false)
        val isStartNotifications = intent.getBooleanExtra(EXTRA_START_NOTIFICATIONS, false)
        val isStartNotificationsCbpr = intent.getBooleanExtra(EXTRA_START_NOTIFICATIONS_CBPR, false)

        if (savedInstanceState == null) {
            // The first true extra wins, with favourites checked before notifications. The two
            // notification extras build the same fragment and differ only in the third argument to
            // newInstance.
            val fragment = when {
                isStartFavouriteList -> FavoritesSettingsFragment()
                isStartNotifications -> NotificationsSettingsFragment.newInstance(true, false, false)
                isStartNotificationsCbpr -> NotificationsSettingsFragment.newInstance(true, false, true)
                else -> null
            }

            if (fragment != null) {
                showFragment(fragment, R.id.activity_frame_wrapper_layout, true, false, 0, 0)
            }
        }
    }

    /**
     * Any close request ends the whole activity, whatever the tag.
     */
    override fun closeFragment(tag: String) {
        finish()
    }

    companion object {
        private const val EXTRA_START_FAVOURITE_LIST = "extraStartFavouriteList"
        private const val EXTRA_START_NOTIFICATIONS = "extraStartNotifications"
        private const val EXTRA_START_NOTIFICATIONS_CBPR = "extraStartNotificationsCbpr"
    }
}
