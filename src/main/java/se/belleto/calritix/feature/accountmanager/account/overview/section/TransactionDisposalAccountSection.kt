/*
 * Wraps the accounts the user has access to in a section that has a double spacer, a header, a
 * divider and a nested AccountListSection of type TRANSACTION_DISPOSAL. A null or empty list
 * leaves the section with no items, so the header is not shown either.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TransactionDisposalAccountSection(
    list: List<BaseAccount>?,
    val onAccountAction: (BaseAccount, AccountType) -> Unit
) : Section() {

    init {
        val items = mutableListOf<Group>()

        list?.let { nonEmptyList ->
            if (nonEmptyList.isNotEmpty()) {
                items += OakSpaceItem(OakSpacingSize.DOUBLE)
                items += OakHeaderItem(title = OakText(R.string.ptr_accounts_you_have_access))
                items += OakFullBleedDividerItem()
                // With TRANSACTION_DISPOSAL, rows without a savings goal also show the account
                // owner. Clicks on these rows are forwarded to onAccountAction.
                items += AccountListSection(
                    list = nonEmptyList,
                    type = AccountType.TRANSACTION_DISPOSAL,
                    onAccountClick = onAccountAction
                )
            }
        }

        update(items, true)
    }
}
