/*
 * Builds the list for choosing an account for a savings goal: one row per given account, with the
 * row equal to the current selection marked as selected. This is followed by a fixed footer of
 * spacing, a divider, more spacing and a row for opening a new account. Row clicks go to the
 * AccountSelectionListener: account rows pass the item and the scroll state, and the footer row
 * calls openNewAccount.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.savingsinvestments.common.groupie.accountListItem
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * scrollState is not read here; it is only passed on to the listener with each account click.
 */
class SavingsGoalAccountAdapter(
    data: ArrayList<SavingsGoalAccount>?,
    private val selectedAccount: SavingsGoalAccount?,
    private val accountSelectionListener: AccountSelectionListener,
    private val scrollState: androidx.compose.foundation.gestures.e
) : GroupAdapter<ViewHolder>() {

    init {
        if (data != null) {
            for (item in data) {
                // Selection is decided with ==, so the mark depends on SavingsGoalAccount's equals
                // and not on a position.
                add(
                    accountListItem(
                        accountName = item.name,
                        accountNumber = item.accountNumber,
                        amount = item.amount?.value?.let {
                            ResourcesUtil.formatString(
                                R.string.generic_amount_format,
                                it
                            )
                        },
                        imageURL = null,
                        selected = item == selectedAccount,
                        onClick = {
                            accountSelectionListener.accountSelected(
                                item,
                                scrollState
                            )
                        }
                    )
                )
            }
        }
        // Null and empty data are treated alike. The adapter itself is passed to showMessage with
        // the no-account string, and the footer is still added after it.
        if (data.isNullOrEmpty())
            showMessage(R.string.sni_savings_goal_create_goal_create_no_account, this)

        // The footer is added in every case, so the open-new-account row is reachable even with no
        // accounts.
        add(
            OakSpaceItem(OakSpacingSize.DOUBLE)
        )
        add(
            OakFullBleedDividerItem()
        )
        add(
            OakSpaceItem(OakSpacingSize.DEFAULT)
        )
        add(
            OakListItem(
                leftIcon = DrawableConfig(R.drawable.oak_ic_add_circle, null, null),
                title = TextConfig(OakText(R.string.sni_savings_goal_open_new_account_e_account_open_button), null),
                onClick = {
                    accountSelectionListener.openNewAccount()
                }
            )
        )
    }
}
