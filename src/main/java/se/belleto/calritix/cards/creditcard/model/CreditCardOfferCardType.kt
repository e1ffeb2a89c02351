package se.belleto.calritix.cards.creditcard.model

/** The credit card products that come with partner offers, by their product code. */
enum class CreditCardOfferCardType(val cardType: String) {
    GOLD("MC_GULD"),
    PLATINUM("MC_PLATINUM")
}
