/*
 * Names the consent questions' analytics pages and clicks, and reports a click to the tracker as
 * one event.
 */
package se.belleto.calritix.feature.cadconsent.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobeEvent

/** The consent questions' pages (analytics V2). */
enum class AnalyticsPage(val pageName: String) {
    TRANSACTION_ACTIVITY("data-consent/transaction-activity"),
    DIGITAL_ACTIVITY("data-consent/digital-activity")
}

/** The consent questions' clicks (analytics V2). */
enum class AnalyticsClickType(val eventName: String) {
    TRANSACTION_ACTIVITY_READ_MORE("transaction activity read more"),
    DIGITAL_ACTIVITY_READ_MORE("digital activity read more")
}

object CadAnalytics {
    /**
     * Each call sends a single event named by the click type's eventName, with "click" as its
     * action.
     */
    fun trackClick(type: AnalyticsClickType) = AdobeTracker.trackEvent(AdobeEvent(type.eventName, "click"))
}
