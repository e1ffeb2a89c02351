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

        // Skipped on recreation, since the restored fragment is already in place and showing it
        // again would duplicate it.
        if (savedInstanceState == null) {
            // First true flag wins: favourites, then plain notifications, then the CBPR variant.
            val fragment = when {
                isStartFavouriteList -> FavoritesSettingsFragment()
                // Both notification cases open the same fragment as root with payments off,
                // differing only in isCbpr.
                isStartNotifications -> NotificationsSettingsFragment.newInstance(
                    isRoot = true,
                    isPayments = false,
                    isCbpr = false
                )
                isStartNotificationsCbpr -> NotificationsSettingsFragment.newInstance(
                    isRoot = true,
                    isPayments = false,
                    isCbpr = true
                )
                else -> null
            }

            if (fragment != null) {
                showFragment(fragment)
            }
        }
    }

    override fun onFragmentReplaced(tag: String) {}

    override fun onFragmentHidden(tag: String) {}

    override fun onFragmentShown(tag: String) {}

    override fun onFragmentRemoved(tag: String) {}

    /**
     * Closing the fragment ends the activity, since it exists only to host that single screen.
     */
    override fun onFragmentClosed(tag: String) {
        finish()
    }

    companion object {
        private const val EXTRA_START_FAVOURITE_LIST = "extraStartFavouriteList"
        private const val EXTRA_START_NOTIFICATIONS = "extraStartNotifications"
        private const val EXTRA_START_NOTIFICATIONS_CBPR = "extraStartNotificationsCbpr"
    }
}
