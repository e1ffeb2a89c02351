package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

/** The kind of a corporate action that the customer answers: an offer for the shares, or new shares to subscribe for. */
enum class CorporateActionType { TAKEOVER, TENDER, RIGHTS_EXERCISE }

/** What an answer does: take part ([ACCEPT]), or say no ([REJECT], [NOT_PARTICIPATE]). */
enum class ElectionOptionType { ACCEPT, REJECT, NOT_PARTICIPATE }

/**
 * How much an answer covers: all that is held ([FIXED]), or a number of units typed, with more asked for beyond
 * the rights ([PARTIAL_OVER_SUBSCRIBABLE_INSTRUMENT]).
 */
enum class ElectionType { FIXED, PARTIAL_OVER_SUBSCRIBABLE_INSTRUMENT }

/** One of the answers the bank offers to a corporate action. */
data class Election(
    val id: String,
    val title: String,
    val description: String?,
    val optionType: ElectionOptionType?,
    val electionType: ElectionType?,
)
