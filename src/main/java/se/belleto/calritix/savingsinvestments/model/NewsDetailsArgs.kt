package se.belleto.calritix.savingsinvestments.model

import java.io.Serializable

/** What the news item's page (`NewsDetailsFragment`) is opened with: the item to start at and the items to page through. */
data class NewsDetailsArgs(
    val initialNewsId: String?,
    val title: String,
    val footnoteTitle: String? = null,
    val showFootnoteIfAnalysesAreEmpty: Boolean = false,
    val analysisId: String? = null,
    val analyses: List<NewsDetailsArgs> = emptyList(),
) : Serializable
