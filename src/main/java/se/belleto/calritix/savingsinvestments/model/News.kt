package se.belleto.calritix.savingsinvestments.model

/** A market news item from the bank's news feed (`securities/news`). */
data class News(
    val id: String? = null,
    val headline: String? = null,
    val source: String? = null,
    val publishedDate: String? = null,
    val url: String? = null,
    val title: String? = null,
    val body: String? = null,
)
