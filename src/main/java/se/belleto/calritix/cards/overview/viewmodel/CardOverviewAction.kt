package se.belleto.calritix.cards.overview.viewmodel

import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.cards.model.CardType

/** What the cards overview and its card screens ask of [OverviewViewModel]. */
sealed class CardOverviewAction {
    /** The card shown in the carousel; null keeps the selection. */
    data class SelectCard(val cardId: String?) : CardOverviewAction() {
        constructor(card: Card?) : this(card?.id)
    }

    data object FetchCards : CardOverviewAction()

    data object ClearErrors : CardOverviewAction()

    data class FetchSupplementaryCards(val cardId: String) : CardOverviewAction()

    /** Blocks the card for a while ([accessOn] false) or lifts that block ([accessOn] true). */
    data class SetCardAccess(val cardId: String, val accessOn: Boolean) : CardOverviewAction()

    data class ToCreditCardInformation(val productCode: String) : CardOverviewAction()

    data class ToCreditCardOffers(
        val card: CreditCard,
        val relevantOfferCardType: CreditCardOfferCardType
    ) : CardOverviewAction()

    data class ToViewPin(val cardId: String) : CardOverviewAction()

    data class ToCardSettings(val productCode: String) : CardOverviewAction()

    data class ToCardInformation(val cardId: String) : CardOverviewAction()

    data class ToCardBlock(val cardId: String) : CardOverviewAction()

    data class ToSupplementaryCardDetails(val cardId: String, val cardType: CardType) : CardOverviewAction()
}

/** What the selected card's screen does for an action: where it goes, or what it shows. */
sealed class CardOverviewEffect {
    data object ShowCreditInformation : CardOverviewEffect()

    data class ShowCardOffers(val offerCardType: CreditCardOfferCardType) : CardOverviewEffect()

    data class ShowViewPin(val cardId: String) : CardOverviewEffect()

    data class ShowCreditCardSettings(val card: CreditCard) : CardOverviewEffect()

    data class ShowCardInformation(val card: CreditCard) : CardOverviewEffect()

    data class ShowCreditCardBlock(val card: CreditCard) : CardOverviewEffect()

    data class ShowSupplementaryCardDetails(val cardId: String) : CardOverviewEffect()
}

/** The selected credit card and, for a main card, its supplementary cards. */
data class CreditCardState(
    val card: CreditCard,
    val supplementaryCards: List<CreditCard> = emptyList()
)
