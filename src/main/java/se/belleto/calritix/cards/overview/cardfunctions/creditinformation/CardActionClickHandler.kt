package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.core.navigation.Navigator

/**
 * An action of the credit information, by [kind]: 0 = how transfers from the credit to an account work
 * (for the card's product), 1 = change the credit limit (the card's new limit, asked with the
 * customer's details and decided by the card issuer).
 */
internal class CardActionClickHandler(
    private val fragment: CreditInformationFragment,
    private val card: CreditCard,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.findNavController().navigate(
                CreditInformationFragmentDirections.actionToFundTransferInfo(card.product.code)
            )
            1 -> fragment.startActivity(
                Navigator.createIntent(fragment.requireContext(), "se.belleto.calritix.cards.creditcardlimit.CreditLimitChangeActivity")
                    .putExtra("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId", card.id)
            )
        }
    }
}
