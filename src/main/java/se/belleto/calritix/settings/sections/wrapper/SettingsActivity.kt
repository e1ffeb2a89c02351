package se.belleto.calritix.settings.sections.wrapper

import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.ApprovalsAndChoicesNavigation
import se.belleto.calritix.core.navigation.DataConsentNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.EXTRA_ACTIVATE_QUICK_BALANCE
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.settings.NotificationsSettingsFragment
import se.belleto.calritix.settings.SettingsCorporateFragment
import se.belleto.calritix.settings.SettingsPrivateFragment
import se.belleto.calritix.settings.language.ui.LanguageSettingsFragment
import se.belleto.calritix.settings.quickbalance.QuickBalanceSettingsFragment
import se.belleto.calritix.settings.terms.TermsFragment

/**
 * The settings: the menu of the logged-in profile ([SettingsPrivateFragment], or
 * [SettingsCorporateFragment] for a corporate profile); a chosen entry opens its screen. Opened
 * with one of the SettingsNavigation extras (the quick balance being switched on among them, the
 * notification settings), it opens that screen over the menu at once.
 */
class SettingsActivity : BaseActivity(R.layout.settings_wrapper_layout),
    SettingsPrivateFragment.SettingsPrivateListener,
    SettingsCorporateFragment.SettingsCorporateListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val menu = if (sessionStore.currentSession().customerType == CustomerType.CORPORATE) {
                SettingsCorporateFragment()
            } else {
                SettingsPrivateFragment()
            }
            supportFragmentManager.beginTransaction().add(R.id.activity_frame_wrapper_layout, menu).commit()

            when {
                intent.getBooleanExtra(EXTRA_ACTIVATE_QUICK_BALANCE, false) ->
                    QuickBalanceSettingsFragment().show(supportFragmentManager, QuickBalanceSettingsFragment.SCREEN_TAG)
                intent.getBooleanExtra("SettingsNavigation#extraStartNotifications", false) -> showNotifications(this, false)
                intent.getBooleanExtra("SettingsNavigation#extraStartCbprNotifications", false) -> showNotifications(this, true)
                intent.getBooleanExtra("SettingsNavigation#extraStartFavouriteList", false) -> startFocused("extraStartFavouriteList")
            }
        }
    }

    override fun onMenuItemSelected(item: MenuListItem) {
        openMenuItem(this, item)
    }

    private fun startFocused(extra: String) {
        start(this, Navigator.createIntent(this, SETTINGS_FOCUSED_ACTIVITY).putExtra(extra, true))
    }

    companion object {
        private const val SETTINGS_FOCUSED_ACTIVITY = "se.belleto.calritix.settings.sections.wrapper.SettingsFocusedActivity"

        /**
         * Opens the screen of a settings menu entry (its [MenuListItem.id]): language and terms as
         * full-screen dialogs over the menu, the others in their activities; an entry whose screen
         * is not in this app does nothing.
         */
        fun openMenuItem(activity: FragmentActivity, item: MenuListItem) {
            val intent = when (item.id) {
                100 -> return QuickBalanceSettingsFragment().show(activity.supportFragmentManager, QuickBalanceSettingsFragment.SCREEN_TAG)
                700 -> return LanguageSettingsFragment().show(activity.supportFragmentManager, LanguageSettingsFragment::class.java.name)
                600 -> return TermsFragment().show(activity.supportFragmentManager, TermsFragment::class.java.name)
                200 -> return showNotifications(activity, false)
                500 -> Navigator.createIntent(activity, SETTINGS_FOCUSED_ACTIVITY).putExtra("extraStartFavouriteList", true)
                300 -> PaymentTransferNavigation.generateInternetPaymentIntent(activity)
                400 -> ApprovalsAndChoicesNavigation.createIntent(activity)
                900 -> DataConsentNavigation.createDataConsentIntentWrapper(activity)
                else -> null
            }
            intent?.let { start(activity, it) }
        }

        /**
         * The notification settings over the menu (back returns to it); [cbpr] opens the card
         * payments' notification details over them.
         */
        private fun showNotifications(activity: FragmentActivity, cbpr: Boolean) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.activity_frame_wrapper_layout, NotificationsSettingsFragment.newInstance(true, false, cbpr))
                .addToBackStack(null)
                .commit()
        }

        private fun start(activity: FragmentActivity, intent: Intent) {
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }
}
