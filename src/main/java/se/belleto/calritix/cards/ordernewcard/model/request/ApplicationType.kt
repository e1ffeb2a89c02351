package se.belleto.calritix.cards.ordernewcard.model.request

/** Whether a debit card is ordered as a named concept of the bank or as its regular card. */
enum class ApplicationType { REGULAR, CONCEPT }

/** The order of a debit card: the account it draws on and, for a concept, the concept's name. */
data class DebitCardOrderRequest(
    val accountId: String,
    val applicationType: ApplicationType,
    val conceptName: String?
)
