package se.belleto.calritix.core.newnavigation.destinations

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Destinations of the settings screens in the new navigation. */
sealed interface SettingsDestination : Parcelable {

    /** The quick balance settings, with the quick balance being switched on when [isQuickBalanceActive]. */
    @Parcelize
    data class QuickBalanceSettings(val isQuickBalanceActive: Boolean = false) : SettingsDestination
}
