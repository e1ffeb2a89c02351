/*
 * Mirrors the ATM handler for internet purchases: each call fills the fragment's internet
 * purchases section with a switch, a description and a divider, and a switch change is sent to the
 * view model with the card id passed to invoke.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.createSwitchItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.utils.OakText

internal class InternetPurchasesSettingHandler(
    private val receiver: DebitCardSettingsFragment
) : Function3<String, Boolean, Boolean, Unit> {
    override fun invoke(cardId: String, enabled: Boolean, silent: Boolean) {
        // The section is swapped as a whole, so no earlier switch item is kept between calls.
        receiver.internetPurchasesSection.update(
            listOf(
                createSwitchItem(R.string.cards_internet_purchases, { changedValue ->
                    receiver.viewModel.sendChangeInternetPurchasesEnabled(cardId = cardId, enabled = changedValue)
                }, enabled, silent),
                OakCopyTextItem(text = OakText(R.string.credit_card_internet_purchase_description)),
                OakFullBleedDividerItem()
            ),
            true
        )
    }
}
