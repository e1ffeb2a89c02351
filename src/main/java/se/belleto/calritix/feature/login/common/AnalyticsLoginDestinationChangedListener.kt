package se.belleto.calritix.feature.login.common

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.lib.analytics.Analytics

/** Tracks each screen of the login flow as a page, named "login/" + the destination's label. */
class AnalyticsLoginDestinationChangedListener : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val label = destination.label?.toString()?.takeIf { it.isNotBlank() } ?: return
        val pageName = "login/$label"
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(AdobePage(pageName))
        } else {
            Analytics.trackPageView("app/private/$pageName", "/$pageName")
        }
    }
}
