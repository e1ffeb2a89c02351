package se.belleto.calritix.feature.monthlysavings.analytics

import android.app.Activity
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

/**
 * Tracking of the monthly savings flow: clicks and screen views, named by the view id and the
 * item they concern, sent through the app's [Analytics].
 */
class MonthlySavingsAnalytics {

    private var activityName: String? = null

    /** Names the tracked events after [activity], the flow's host. */
    fun register(activity: Activity) {
        activityName = activity.javaClass.simpleName
    }

    fun trackClick(viewId: Int, itemName: String) {
        Analytics.trackClick(AnalyticsClickData(itemName, ClickType.BUTTON, groupName = groupName(viewId)))
    }

    fun trackScreenView(viewId: Int, screenName: String) {
        Analytics.trackPageView(screenName, groupName(viewId))
    }

    private fun groupName(viewId: Int): String = "${activityName ?: "MonthlySavings"}:$viewId"
}
