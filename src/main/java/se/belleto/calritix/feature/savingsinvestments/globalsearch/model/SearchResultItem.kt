package se.belleto.calritix.feature.savingsinvestments.globalsearch.model

/**
 * An instrument found by the search, or kept in the search history: a security is opened by its
 * [id], a fund by its ISIN ([id] too).
 */
data class SearchResultItem(
    val id: String?,
    val name: String?,
    val shortName: String?,
    val instrumentType: String?,
    val isin: String?,
) {
    fun isFund(): Boolean = instrumentType == "FUND"
}

/** What tells two history entries apart: the kind of instrument and its id. */
fun SearchResultItem.key(): String = "$instrumentType:$id"
