package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Extra read by the settings screens: open with the quick balance setting being switched on. */
const val EXTRA_ACTIVATE_QUICK_BALANCE = "SettingsNavigation#extraActivateQuickBalance"

/** The settings screen of the old navigation. */
object SettingsNavigation {

    const val SETTINGS_ACTIVITY = "se.belleto.calritix.settings.sections.wrapper.SettingsBaseActivity"

    fun createIntent(context: Context, isQuickBalanceActive: Boolean = false): Intent =
        Navigator.createIntent(context, SETTINGS_ACTIVITY)
            .putExtra(EXTRA_ACTIVATE_QUICK_BALANCE, isQuickBalanceActive)

    fun intentFor(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun navigate(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)
}

/** The redesigned settings screen. */
object SettingsActivityNavigation {

    const val SETTINGS_ACTIVITY = "se.belleto.calritix.settings.sections.wrapper.SettingsActivity"

    fun createIntent(context: Context, isQuickBalanceActive: Boolean = false): Intent =
        Navigator.createIntent(context, SETTINGS_ACTIVITY)
            .putExtra(EXTRA_ACTIVATE_QUICK_BALANCE, isQuickBalanceActive)

    fun intentFor(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)

    fun navigate(context: Context, isQuickBalanceActive: Boolean = false) =
        createIntent(context, isQuickBalanceActive)
}
