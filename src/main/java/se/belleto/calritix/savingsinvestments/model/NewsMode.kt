package se.belleto.calritix.savingsinvestments.model

/** Which news the news flow shows: the latest news, or the news on the customer's favourites. */
enum class NewsMode {
    LATEST,
    FAVORITES,
}
