package se.belleto.calritix.analytics

import android.util.Log
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage

/**
 * The app's Adobe (analytics V2) tracker. Nothing is sent anywhere here: each tracked page and
 * event is written to the log and kept as [lastTracked].
 */
object AdobeTracker {
    private const val TAG = "AdobeTracker"

    /** The last page or event tracked. */
    @Volatile
    var lastTracked: Any? = null
        private set

    fun trackPage(page: AdobePage) {
        lastTracked = page
        Log.d(TAG, "page ${page.name} ${page.data.toStringMap()}")
    }

    fun trackEvent(event: AdobeEvent) {
        lastTracked = event
        Log.d(TAG, "event ${event.name} type=${event.type} page=${event.pageName}")
    }

    fun track(event: AdobeEvent) = trackEvent(event)

    fun track(page: AdobePage) = trackPage(page)

    fun trackFlow(flow: se.belleto.calritix.analytics.adobe.model.AdobeFlow) {
        lastTracked = flow
        Log.d(TAG, "flow ${flow.name} ${flow.data.toStringMap()}")
    }

    fun track(flow: se.belleto.calritix.analytics.adobe.model.AdobeFlow) = trackFlow(flow)
}
