package se.belleto.calritix.feature.paymenttransfer.analytics

import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The page views of the payment screens, tracked through the app's (V1) analytics. */
class PaymentAnalytics {
    fun track(page: AnalyticsPageName, data: AnalyticsData? = null) {
        Analytics.trackPageView(page.pageName, data = data)
    }

    fun trackPageView(page: AnalyticsPageName) = track(page)
}
