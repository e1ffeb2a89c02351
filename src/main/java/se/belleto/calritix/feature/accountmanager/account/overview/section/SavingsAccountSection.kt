/*
 * Wraps the savings accounts in a section that has a default spacer, a "savings and investments"
 * subheader, a divider and a nested AccountListSection of type SAVINGS. A null or empty list
 * leaves the section with no items at all, so nothing is shown.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class SavingsAccountSection(
    list: List<BaseAccount>?,
    val onAccountAction: (BaseAccount, AccountType) -> Unit
) : Section() {

    init {
        val items = mutableListOf<Group>()

        list?.let { nonEmptyList ->
            if (nonEmptyList.isNotEmpty()) {
                items += OakSpaceItem(OakSpacingSize.DEFAULT)
                items += OakSubHeaderItem(value = OakText(R.string.ptr_savings_and_investments))
                items += OakFullBleedDividerItem()
                // Because of the SAVINGS type, non-goal rows have no owner line. Clicks on these
                // rows go straight to onAccountAction.
                items += AccountListSection(
                    list = nonEmptyList,
                    type = AccountType.SAVINGS,
                    onAccountClick = onAccountAction
                )
            }
        }

        update(items, true)
    }
}
