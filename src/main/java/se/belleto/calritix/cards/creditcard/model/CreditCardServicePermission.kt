package se.belleto.calritix.cards.creditcard.model

/**
 * Whether the bank lets the customer change a credit card's terms (a new card, a new limit):
 * NOT_ALLOWED while the customer's know-your-customer answers are missing or out of date.
 */
enum class CreditCardServicePermission {
    ALLOWED,
    NOT_ALLOWED
}

data class CreditCardServicePermissionResponse(val servicePermission: CreditCardServicePermission)
