package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.showConfirmDialog

/** A button of the credit card block screen, by [kind]: 2 = block the card for a while (asks first). */
class ChildSupportCheckedChangeListener(
    private val fragment: CreditCardBlockFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> fragment.showConfirmDialog(CardType.CREDIT_CARD)
        }
    }
}
