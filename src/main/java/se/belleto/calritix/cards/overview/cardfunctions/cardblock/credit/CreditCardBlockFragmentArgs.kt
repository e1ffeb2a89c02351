package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.cards.model.CardType

/**
 * The arguments of the credit card block screen: the card ([cardId], of the main card [mainCardId]) and the
 * kind of card, a supplementary card's when [supplementaryCard].
 */
data class CreditCardBlockFragmentArgs(
    val issuerPanReference: String,
    val mainCardId: String,
    val supplementaryCard: Boolean = false,
    val cardId: String
) : NavArgs {
    val cardType: CardType
        get() = if (supplementaryCard) CardType.SUPPLEMENTARY_CARD else CardType.CREDIT_CARD

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreditCardBlockFragmentArgs = CreditCardBlockFragmentArgs(
            issuerPanReference = bundle.getString("issuerPanReference").orEmpty(),
            mainCardId = bundle.getString("mainCardId").orEmpty(),
            supplementaryCard = bundle.getBoolean("supplementaryCard", false),
            cardId = bundle.getString("cardId").orEmpty()
        )
    }
}
