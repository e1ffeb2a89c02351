package se.belleto.calritix.feature.transactions.analytics

/** Names the pages of the tags for tracking: the area, then the screen. */
object TagsAnalyticsFactory {
    private const val AREA = "expense-control/tags"

    fun pageName(screenName: String): String = "$AREA/" + screenName.substringAfterLast('.')
}
