package tracking

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** Tracks a view of the page [pageName] with [tracker] (analytics v2). */
fun trackPageView(pageName: String, tracker: AdobeTracker) = tracker.trackPage(AdobePage(pageName))
