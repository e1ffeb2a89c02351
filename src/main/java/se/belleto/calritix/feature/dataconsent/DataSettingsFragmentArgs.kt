package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * How the data settings are shown: [fromWebView] for the cookies of a web page (with a save
 * button), [showAsClosable] as a screen of its own that closes, else with a way back to the
 * consent question.
 */
data class DataSettingsFragmentArgs(
    @JvmField val canRevertChanges: Boolean = false,
    @JvmField val showBackButton: Boolean = false,
    @JvmField val fromWebView: Boolean = false,
    @JvmField val showAsClosable: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DataSettingsFragmentArgs = DataSettingsFragmentArgs(
            bundle.getBoolean("canRevertChanges"),
            bundle.getBoolean("showBackButton"),
            bundle.getBoolean("fromWebView"),
            bundle.getBoolean("showAsClosable")
        )
    }
}
