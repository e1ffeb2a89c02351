package se.belleto.calritix.lib.analytics

import android.util.Log
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/**
 * The app's legacy (V1) tracking. Nothing is sent anywhere here: each tracked click, page view and
 * login is written to the log and kept as [lastTracked].
 */
object Analytics {
    private const val TAG = "Analytics"

    /** The tracking's settings: no analytics SDK is set up here ([AnalyticsSettings.analyticsWrapper] stays null). */
    @JvmField
    val settings = AnalyticsSettings()

    /** The last click, page view or login tracked. */

    @Volatile
    var lastTracked: Any? = null
        private set

    fun trackClick(click: AnalyticsClickData) {
        lastTracked = click
        Log.d(TAG, "click $click")
    }

    fun trackPageView(pageName: String, url: String? = null, data: AnalyticsData? = null) {
        lastTracked = pageName
        Log.d(TAG, "page $pageName url=$url data=${data?.toMap()}")
    }

    fun trackPage(pageName: String) = trackPageView(pageName)

    /** An event of a flow, e.g. "quick-balance-action-complete", with its values. */
    fun track(event: String, data: AnalyticsData? = null) {
        lastTracked = event
        Log.d(TAG, "event $event data=${data?.toMap()}")
    }

    /** An action (e.g. "signing started") on the page [pageName], with its context data. */
    fun trackAction(action: String, pageName: String, contextData: Map<String, String>?) {
        lastTracked = action
        Log.d(TAG, "action $action page=$pageName data=$contextData")
    }

    /** The click [click] on the page [pageName]. */
    fun trackAction(pageName: String, click: AnalyticsClickData) {
        lastTracked = click
        Log.d(TAG, "click $click page=$pageName")
    }

    /** An event named [name] on the screen [screenName], with its values. */
    fun trackEvent(name: String, screenName: String, data: AnalyticsData? = null) {
        lastTracked = name
        Log.d(TAG, "event $name screen=$screenName data=${data?.toMap()}")
    }

    /** A screen shown. */
    fun trackScreen(screenName: String) = trackPageView(screenName)

    /** The state [name] of a flow, with its values. */
    fun trackState(name: String, data: AnalyticsData? = null) = trackPageView(name, data = data)

    /** A completed login of [userId] with [profileId]; [success] false for a refused one. */
    fun trackLogin(userId: String?, profileId: String?, success: Boolean) {
        lastTracked = "login:$userId:$profileId:$success"
        Log.d(TAG, "login user=$userId profile=$profileId success=$success")
    }
}
