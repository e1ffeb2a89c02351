package se.belleto.calritix.common.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent

/** The tracking of the help and contact pages: a call to [number] was started from them. */
object AnalyticsTrackHelpAndContact {
    fun onCall(number: String) = AdobeTracker.trackEvent(AdobeEvent("help-and-contact-call").apply { data[AdobeKey("call.number")] = AdobeValue(number) })
}
