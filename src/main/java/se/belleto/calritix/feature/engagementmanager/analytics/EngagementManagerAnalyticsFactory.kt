package se.belleto.calritix.feature.engagementmanager.analytics

/** Names the pages of the older expense control for tracking: the area, then the screen. */
object EngagementManagerAnalyticsFactory {
    private const val AREA = "expense-control"

    fun pageName(screenName: String): String = "$AREA/" + screenName.substringAfterLast('.')
}
