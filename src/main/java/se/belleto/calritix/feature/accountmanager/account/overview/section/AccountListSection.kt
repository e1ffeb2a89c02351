/*
 * Turns a list of accounts into Groupie rows in list order, and every row reports clicks through
 * onAccountClick with the account and the section's AccountType. An account with goalProgress
 * becomes a row with no drag info, then a progress bar, then a full-bleed divider. Other accounts
 * get drag info built from the formatted number and the name, followed by a divider from
 * ListItemUtils. Only TRANSACTION_DISPOSAL and SAVINGS_DISPOSAL rows show the account owner as a
 * third line.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.accountmanager.accessibility.toContentDescription
import se.belleto.calritix.feature.accountmanager.account.overview.drag.DragDropAccountInfo
import se.belleto.calritix.feature.accountmanager.account.overview.drag.attachDragDropAccountInfo
import se.belleto.calritix.feature.accountmanager.common.component.ListItemWithProgress
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount
import se.belleto.calritix.feature.accountmanager.model.account.overview.getBalance
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

class AccountListSection(
    list: List<BaseAccount>,
    type: AccountType,
    val onAccountClick: (BaseAccount, AccountType) -> Unit
) : Section() {
    init {
        val items = mutableListOf<Group>()

        // map is used here only for its side effects on items, and the results it returns are
        // dropped.
        list.map {
            val goalProgress = it.goalProgress
            if(goalProgress != null) {
                // The progress is truncated toward zero after conversion to Double, so a goal of
                // 42.7 shows as 42.
                val progress = goalProgress.toDouble().toInt()

                @Suppress("MoveLambdaOutsideParentheses", "LambdaParameterEventTrailing")
                val item =
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(it.name)),
                        secondLineConfig = MaxTextConfig(OakText(it.fullyFormattedNumber)),
                        rightValueConfig = MaxValueConfig(OakText(it.getBalance())),
                        contentDescription = OakText(
                            arrayOf(
                                it.name ?: "",
                                it.fullyFormattedNumber ?: "",
                                it.getBalance(),
                                ApplicationContext.context.getString(R.string.ptr_savings_goal),
                                progress.toString()
                            ).joinToString("\n") + "%")
                    ) {
                        onAccountClick.invoke(it, type)
                    }
                // Savings goal items carry no drag and drop info
                item.attachDragDropAccountInfo(null)
                items += item

                // With a max of 100, the bar reads the truncated progress as a percentage.
                items += ListItemWithProgress(
                    layout = R.layout.list_item_with_progress,
                    label = OakText(R.string.ptr_savings_goal),
                    progressValue = progress,
                    max = 100
                )

                items += OakFullBleedDividerItem()
            } else if (type == AccountType.TRANSACTION_DISPOSAL || type == AccountType.SAVINGS_DISPOSAL) {
                // In the disposal types, a third line shows the account owner, and the rest
                // matches the plain branch.
                @Suppress("MoveLambdaOutsideParentheses", "LambdaParameterEventTrailing")
                val item =
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(it.name)),
                        thirdLineConfig = MaxTextConfig(OakText(it.accountOwner)),
                        secondLineConfig = MaxTextConfig(OakText(it.fullyFormattedNumber)),
                        rightValueConfig = MaxValueConfig(OakText(it.getBalance())),
                        contentDescription = it.toContentDescription()
                    ) {
                        onAccountClick.invoke(it, type)
                    }
                // The drag info comes from the formatted number and the name, so the drag listener
                // compares accounts by these values.
                item.attachDragDropAccountInfo(DragDropAccountInfo(it.fullyFormattedNumber, it.name))
                items += item
                ListItemUtils.addDivider(items)
            } else {
                @Suppress("MoveLambdaOutsideParentheses", "LambdaParameterEventTrailing")
                val item =
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(it.name)),
                        secondLineConfig = MaxTextConfig(OakText(it.fullyFormattedNumber)),
                        rightValueConfig = MaxValueConfig(OakText(it.getBalance())),
                        contentDescription = it.toContentDescription()
                    ) {
                        onAccountClick.invoke(it, type)
                    }
                item.attachDragDropAccountInfo(DragDropAccountInfo(it.fullyFormattedNumber, it.name))
                items += item
                ListItemUtils.addDivider(items)
            }
        }

        // The section is filled once, so a changed account list needs a new AccountListSection.
        update(items, true)
    }
}
