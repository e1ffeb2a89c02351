package se.belleto.calritix.feature.transactions.analytics

/** Names the pages of the category tree for tracking: the area, then the screen. */
object CategoryTreeAnalyticsFactory {
    private const val AREA = "expense-control/category-tree"

    fun pageName(screenName: String): String = "$AREA/" + screenName.substringAfterLast('.')
}
