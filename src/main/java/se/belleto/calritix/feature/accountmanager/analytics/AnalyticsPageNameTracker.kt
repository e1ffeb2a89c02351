package se.belleto.calritix.feature.accountmanager.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.belleto.calritix.lib.analytics.Analytics

/**
 * An account screens' host whose screens are tracked as page views as they are shown: the page
 * name of a screen is the label its navigation graph gives it (e.g. "accounts/open-account").
 */
interface AnalyticsPageNameTracker : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        destination.label?.toString()?.takeIf { it.isNotEmpty() }?.let { Analytics.trackPageView(it) }
    }
}
