package se.belleto.calritix.savingsinvestments.model

/** The customer's market data entitlements of news: the languages and news sources, each chosen or not (`securities/news/entitlements`). */
data class MarketDataEntitlements(
    val languages: List<NewsLanguage> = emptyList(),
    val newsSources: List<NewsSource> = emptyList(),
)

data class NewsLanguage(val code: String, val isSelected: Boolean)

data class NewsSource(val id: String, val isSelected: Boolean)
