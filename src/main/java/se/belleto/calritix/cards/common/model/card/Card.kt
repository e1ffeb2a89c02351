package se.belleto.calritix.cards.common.model.card

/** A card of the customer as the cards overview shows it in its carousel. */
interface Card {
    val id: String
    val name: String
    val productImageUrl: String?
}
