/*
 * Turns each emitted SelectAccountUiState into a single picker row and replaces the fragment's
 * selected account section with it. The row shows the selected account's name or a "nothing
 * selected" text, plus an error line when the state reports one.
 */
package se.belleto.calritix.cards.ordernewcard

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.ordernewcard.accountselection.ui.SelectAccountUiState
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class SelectAccountStateCollector(private val fragment: SelectAccountFragment):FlowCollector<SelectAccountUiState> {
    override suspend fun emit(value: SelectAccountUiState) {
        fragment.selectedAccountSection.update(
            listOf(
                OakPickerItem(
                    title = OakText(R.string.card_choose_account),
                    subtitleConfig = TextConfig(text = OakText(value.selectedAccount?.name ?: ResourcesUtil.getString(R.string.cards_nothing_selected))),
                    errorMessageConfig = value.noSelectedAccountError?.let { TextConfig(OakText(R.string.card_connect_to_account_error_text), null) },
                    onClick = fragment.selectedAccountSection.onClick
                )
            ), true
        )
    }
}
