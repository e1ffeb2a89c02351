package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.credit

import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.CreditCardSettingsFragmentInput

/** The internet purchases switch of the credit card settings: the new value goes to the bank. */
class ActionCallback(
    private val fragment: CreditCardSettingsFragment,
    private val input: CreditCardSettingsFragmentInput
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.viewModel.setInternetPurchasesEnabled(input.cardId, enabled)
    }
}
