package se.belleto.calritix.common.analytics

import android.util.Log
import se.belleto.calritix.common.AnalyticsFragment
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.ErrorType

/**
 * The legacy (V1) tracking of the older screens: page views, the history of pages a user came
 * through, and server errors.
 */
object AnalyticsHelper {
    private const val TAG = "AnalyticsHelper"

    /**
     * The history with [pageName] added at its end. [restart] begins a new history; with
     * [skipRepeat] a page equal to the last one is not added twice.
     */
    @JvmStatic
    fun addPageToHistory(pageName: String, history: ArrayList<*>?, restart: Boolean, skipRepeat: Boolean): ArrayList<String> {
        val pages = if (restart || history == null) ArrayList() else ArrayList(history.map { it.toString() })
        if (!skipRepeat || pages.lastOrNull() != pageName) {
            pages.add(pageName)
        }
        return pages
    }

    /** Tracks the user's [action], with its context data. */
    @JvmStatic
    fun trackAction(action: String, contextData: Map<String, String>?) {
        Analytics.trackAction(action, action, contextData)
    }

    /** Tracks a view of the page [pageName] (nothing without one), with its context data. */
    @JvmStatic
    fun trackState(pageName: String?, contextData: Map<String, String>?) {
        pageName ?: return
        Analytics.trackPageView(pageName)
        Log.d(TAG, "state $pageName data=$contextData")
    }

    /** Tracks a view of the fragment's page; false when it has no page name or does not track. */
    @JvmStatic
    fun trackPageView(fragment: AnalyticsFragment): Boolean {
        val pageName = fragment.createAnalyticsInfo().pageName
        if (pageName == null || fragment.isTrackingDisabled()) {
            return false
        }
        Analytics.trackPageView(pageName)
        return true
    }

    @JvmStatic
    fun trackPagePaused(fragment: AnalyticsFragment, info: AnalyticsInfo) {
        if (info.pageName != null && !fragment.isTrackingDisabled()) {
            Log.d(TAG, "page left ${info.pageName}")
        }
    }

    @JvmStatic
    fun trackError(fragment: AnalyticsFragment, type: ErrorType, error: String) {
        Log.d(TAG, "error $type on ${fragment.createAnalyticsInfo().pageName}: $error")
    }
}
