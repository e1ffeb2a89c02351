package tracking

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** Screen tracking of analytics V2 (Adobe). */
object AdobeTrackingHelper {
    /** Tracks a view of the screen [screenName] with [tracker]. */
    fun trackScreen(screenName: String, tracker: AdobeTracker) = tracker.trackPage(AdobePage(screenName))
}
