package se.belleto.calritix.savingsinvestments.model

/**
 * The customer's market data entitlements of news: the languages and news sources, each chosen or not, and which news
 * the news flow shows (`securities/news/entitlements`).
 */
data class MarketDataEntitlements(
    val languages: List<NewsLanguage> = emptyList(),
    val newsSources: List<NewsSource> = emptyList(),
    val newsMode: NewsMode = NewsMode.LATEST,
)

data class NewsLanguage(val code: String, val isSelected: Boolean, val name: String = code)

data class NewsSource(val id: String, val isSelected: Boolean, val name: String = id)
