package listeners

import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.credit.CreditCardSettingsFragment

/** A toolbar's navigation tap, by [kind]: 29 = leave the credit card settings, telling the card's screen of a change. */
class CardSettingsBackClickListener(
    private val target: Any,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            29 -> (target as CreditCardSettingsFragment).navigateBack()
        }
    }
}
