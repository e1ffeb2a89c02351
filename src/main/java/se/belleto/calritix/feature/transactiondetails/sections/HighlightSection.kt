package se.belleto.calritix.feature.transactiondetails.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The transaction's highlight area and, under it, the account it was booked on once the bank has named it: the
 * account's name and, where balances are shown, its balance.
 */
class HighlightSection : Section() {

    fun updateState(selectedAccount: SpendingAccount?, isBalanceVisible: Boolean) {
        if (groupCount == 0) return
        val highlight: Group = getGroup(0)
        val account = selectedAccount ?: return update(listOf(highlight))
        update(
            listOf(
                highlight,
                OakDenseListItem(
                    OakTextConfig(OakText(account.name)),
                    ValueTextConfig(OakTextConfig(OakText(if (isBalanceVisible) account.balance else null))),
                ),
            )
        )
    }
}
