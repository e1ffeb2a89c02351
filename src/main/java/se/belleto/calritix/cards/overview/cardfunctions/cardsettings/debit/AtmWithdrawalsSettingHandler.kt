/*
 * Fills the fragment's ATM withdrawals section with a switch, a description and a divider, and
 * sends each switch change to the view model for the card id given to invoke.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.createSwitchItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.utils.OakText

internal class AtmWithdrawalsSettingHandler(
    private val receiver: DebitCardSettingsFragment
) : Function3<String, Boolean, Boolean, Unit> {
    override fun invoke(cardId: String, enabled: Boolean, silent: Boolean) {
        // Replaces the whole section on each call; true asks Groupie to detect moved items when
        // diffing the old and new lists.
        receiver.atmWithdrawalsSection.update(
            listOf(
                createSwitchItem(R.string.atm_withdrawals_text, { changedValue ->
                    receiver.viewModel.sendChangeAtmWithdrawalsEnabled(cardId = cardId, enabled = changedValue)
                }, enabled, silent),
                OakCopyTextItem(text = OakText(R.string.atm_withdrawals_description_text)),
                OakFullBleedDividerItem()
            ),
            true
        )
    }
}
