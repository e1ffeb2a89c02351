package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Extra read by the settings screens: open with the quick balance setting being switched on. */
const val EXTRA_ACTIVATE_QUICK_BALANCE = "SettingsNavigation#extraActivateQuickBalance"

/** The settings screen of the old navigation. */
object SettingsNavigation {

    const val SETTINGS_ACTIVITY = "se.belleto.calritix.settings.sections.wrapper.SettingsActivity"

    fun createIntent(context: Context, isQuickBalanceActive: Boolean = false): Intent =
        Navigator.createIntent(context, SETTINGS_ACTIVITY)
            .putExtra(EXTRA_ACTIVATE_QUICK_BALANCE, isQuickBalanceActive)

    fun intentFor(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun navigate(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun generateIntent(context: Context): Intent = createIntent(context)

    /** The settings opened on the notification settings. */
    fun generateNotificationSettingsIntent(context: Context): Intent =
        createIntent(context).putExtra("SettingsNavigation#extraStartNotifications", true)

    /** The same, for the savings settings that name it so. */
    fun notificationSettingsIntent(context: Context): Intent = generateNotificationSettingsIntent(context)

    /** The settings opened on the notification settings of the other kind (CBPR). */
    fun alternativeNotificationSettingsIntent(context: Context): Intent =
        createIntent(context).putExtra("SettingsNavigation#extraStartCbprNotifications", true)

    /** The settings opened on the quick balance setting of [account], switched on when [enabled]. */
    fun generateQuickBalanceSettingsIntent(context: Context, account: String?, enabled: Boolean): Intent =
        createIntent(context, enabled).putExtra("SettingsNavigation#extraQuickBalanceAccount", account)
}

/** The redesigned settings screen. */
object SettingsActivityNavigation {

    /** The settings, on the quick balance settings when [isQuickBalanceActive]. */
    fun getSettingsIntent(context: Context, isQuickBalanceActive: Boolean): Intent = createIntent(context, isQuickBalanceActive)

    const val SETTINGS_ACTIVITY = "se.belleto.calritix.settings.sections.wrapper.SettingsActivity"

    fun createIntent(context: Context, isQuickBalanceActive: Boolean = false): Intent =
        Navigator.createIntent(context, SETTINGS_ACTIVITY)
            .putExtra(EXTRA_ACTIVATE_QUICK_BALANCE, isQuickBalanceActive)

    fun intentFor(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun navigate(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun generateIntent(context: Context): Intent = createIntent(context)
}

/** The private customer's Mobile BankID: its page, opened on the order or extension the extras name. */
object PrivateSettingsNavigation {

    const val BANK_ID_ACTIVITY = "se.belleto.calritix.settings.bankid.BankIdActivity"

    fun generateIntent(context: Context): Intent = Navigator.createIntent(context, BANK_ID_ACTIVITY)
}

/**
 * Re-onboarding a Mobile BankID (a new one after an ID control, the security token or another
 * device's BankID).
 */
object ReOnboardBankIdNavigation {

    const val RE_ONBOARD_BANK_ID_ACTIVITY = "se.belleto.calritix.settings.bankid.reonboard.activity.ReOnboardBankIdActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, RE_ONBOARD_BANK_ID_ACTIVITY)
}
