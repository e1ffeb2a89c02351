package se.belleto.calritix.common.analytics.model

/** What the customer's feedback said, as it is tracked: its [category] and [subcategory], [rating] and [text]. */
data class AnalyticsDataCustomerFeedback(
    val category: String?,
    val subcategory: String,
    val rating: Int,
    val text: String,
)
