package se.belleto.calritix.savingsinvestments.model

/** One of the day's analyses the news page lists above the news (`securities/news`, `analyses`). */
data class NewsAnalysis(
    val id: String? = null,
    val title: String? = null,
)
