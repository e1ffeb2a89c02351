/*
 * Reports clicks in the expense control to the Adobe tracker, one event per call.
 */
package se.belleto.calritix.feature.expensecontrol.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobeEvent

/** The expense control's click tracking. */
object ExpenseControlAnalytics {
    fun trackClick(pageName: String, adobeClickType: AdobeClickType) {
        // After construction the event's pageName is set to the fixed entry-page name, and only
        // then is the event sent.
        AdobeTracker.trackEvent(AdobeEvent(pageName, adobeClickType.value).also { it.pageName = "expense-control/entry-page" })
    }
}
