package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.os.Bundle
import androidx.navigation.NavArgs

/** The argument of [YourAlertsFragment]: whether it opens on the equity analysis alerts tab. */
data class YourAlertsFragmentArgs(val showAnalysisAlerts: Boolean = false) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): YourAlertsFragmentArgs {
            bundle.classLoader = YourAlertsFragmentArgs::class.java.classLoader
            return YourAlertsFragmentArgs(bundle.getBoolean("showAnalysisAlerts", false))
        }
    }
}
