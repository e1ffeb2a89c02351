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

/** A case as its details show it: its [headline] as the title, the bank's guidance, dates, next step and timeline; [meeting] one booked to cancel. */
data class CaseDetails(
    val id: String = "",
    val title: String? = null,
    val headline: String? = null,
    val statusDescription: String? = null,
    val guidanceDescription: String? = null,
    val deliveryDate: String? = null,
    val upcomingStep: String? = null,
    val loan: Boolean = false,
    val meeting: Boolean = false,
    val timeline: List<CaseTimelineStep>? = null,
)

/** A step of a case's timeline; [status] COMPLETED, ACTIVE, FUTURE, CANCELLED or REJECTED. */
data class CaseTimelineStep(
    val title: String? = null,
    val subtitle: String? = null,
    val detail: String? = null,
    val status: String? = null,
)
