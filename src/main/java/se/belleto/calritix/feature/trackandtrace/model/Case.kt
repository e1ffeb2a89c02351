package se.belleto.calritix.feature.trackandtrace.model

/** One of the customer's cases at the bank, as the cases list shows it. */
data class Case(
    val id: String = "",
    val title: String = "",
    val headline: String = "",
    val statusDescription: String = "",
)

/** The list's tabs, in their order: the ongoing cases and the closed ones. */
enum class CasesType { ONGOING, ARCHIVED }
