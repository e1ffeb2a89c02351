/*
 * Reports each navigation destination change in the data-consent flow as a page view, sending it
 * to one of two analytics backends depending on a feature flag. The same flag also decides the
 * page path. While V1 analytics is used and the app config reports a customer profile, the path
 * gets a "customer-profile/" prefix. Any destination id not listed here falls back to
 * "data-consent".
 */
package se.belleto.calritix.feature.dataconsent.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.lib.analytics.Analytics

class AnalyticsDestinationChangedListener : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The flag is read on every destination change, so a flipped flag takes effect at the next
        // navigation without registering the listener again.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(AdobePage(pathForDestination(destination)))
        } else {
            Analytics.trackPageView(pathForDestination(destination))
        }
    }

    companion object {

        @JvmStatic
        fun pathForDestination(destination: NavDestination): String {
            // Paths live under the customer profile section only while V1 analytics is in use
            val cpsFlagActive = AppConfigStore.get().isCustomerProfile() && 
!featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")
            // For example, for dataFaqFragment with a customer profile and the flag off, the path
            // is "customer-profile/settings/data-preferences/info-menu/faq". With the flag on, the
            // path is "settings/data-preferences/info-menu/faq" whatever the profile.
            return when (destination.id) {
                R.id.dataConsentFragment -> "data-consent"
                R.id.dataSettingsFragment -> {
                    if (cpsFlagActive) {
                        "customer-profile/settings/data-preferences"
                    } else {
                        "settings/data-preferences"
                    }
                }
                R.id.dataInfoMenuFragment -> {
                    if (cpsFlagActive) {
                        "customer-profile/settings/data-preferences/info-menu"
                    } else {
                        "settings/data-preferences/info-menu"
                    }
                }
                R.id.dataFaqFragment -> {
                    if (cpsFlagActive) {
                        "customer-profile/settings/data-preferences/info-menu/faq"
                    } else {
                        "settings/data-preferences/info-menu/faq"
                    }
                }
                R.id.dataInformationFragment -> {
                    if (cpsFlagActive) {
                        "customer-profile/settings/data-preferences/info-menu/info"
                    } else {
                        "settings/data-preferences/info-menu/info"
                    }
                }
                else -> "data-consent"
            }
        }
    }
}
