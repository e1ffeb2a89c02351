/*
 * Turns each SelectAccountUiState into the rows that PickAccountSection shows. It emits a title
 * and a spacer, and each account adds a list item followed by a full-bleed divider. The selected
 * account, matched by id, gets a check icon on the right. Each row's click goes to an
 * AccountClickHandler that holds the section and that account. The built list replaces the
 * section's content on every emission.
 */
package se.belleto.calritix.cards.ordernewcard.accountselection

import com.xwray.groupie.Group

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import handlers.AccountClickHandler
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.cards.ordernewcard.accountselection.ui.SelectAccountUiState
import se.belleto.calritix.cards.ordernewcard.section.PickAccountSection
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class SelectAccountStateCollector(
    private val accountSection: PickAccountSection,
) : FlowCollector<SelectAccountUiState> {
    override suspend fun emit(value: SelectAccountUiState) {
        // Destructuring takes only the first two components, so noSelectedAccountError does not
        // affect these rows.
        val (accounts, selectedAccount) = value
        accountSection.update(
            buildList<Group> {
                add(
                    OakPageTitleItem(
                        title = OakText(R.string.card_choose_account),
                    )
                )
                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                // The leading divider appears only when there are accounts. Two accounts give
                // title, space, divider, item, divider, item, divider, which is seven groups; no
                // accounts gives only title and space.
                if (accounts.isNotEmpty()) {
                    ListItemUtils.addDivider(this)
                }

                accounts.forEach { account ->
                    add(
                        CardsAccessibility.applyContentDescription(
                            item = OakListItem(
                                firstLineConfig = TextConfig(text = OakText(account.name)),
                                secondLineConfig = TextConfig(text = OakText(account.fullyFormattedNumber)),
                                rightDrawableConfig = if (account.id == selectedAccount?.id) {
                                    DrawableConfig(R.drawable.oak_ic_check)
                                } else null,
                                onItemClick = AccountClickHandler(23, accountSection, account)
                            )
                        )
                    )
                    add(OakFullBleedDividerItem())
                }
            },
            true
        )
    }
}
