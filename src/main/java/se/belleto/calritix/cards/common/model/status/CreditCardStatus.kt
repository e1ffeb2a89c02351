package se.belleto.calritix.cards.common.model.status

/** The state of a credit card at the bank: ordered and not yet activated, or in use. */
enum class CreditCardStatus {
    ORDERED,
    ACTIVE
}
