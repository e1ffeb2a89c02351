package se.belleto.calritix.feature.transactions.analytics

/** Names the pages of the transactions for tracking: the area, then the screen. */
object TransactionsAnalyticsFactory {
    private const val AREA = "expense-control/transactions"

    fun pageName(screenName: String): String = "$AREA/" + screenName.substringAfterLast('.')
}
