package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The banner of the bank's refusal (empty without one). */
class ErrorSection : Section()

class HeaderSection : Section()

/** The card shown to a customer with no custody account. */
class EmptyStateSection : Section()

/** How the notices work. */
class FooterSection : Section()

/**
 * The warning that accounts may be missing, then each custody account with its switch; a tap hands the account, as
 * it is shown, to [onAccountClicked].
 */
class AccountsSection(state: GeneralMeetingState, onAccountClicked: (Account) -> Unit) : Section() {
    init {
        val items = buildList<Item<*>> {
            if (state.warningText != null) {
                add(OakBannerItem(OakBanner.OakBannerType.OPERATIONAL, state.warningTitle?.let { OakText(it) }, OakText(state.warningText)))
            }
            state.accounts.orEmpty().forEach { account ->
                val name = OakText(account.name.orEmpty())
                add(
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(type = SelectionType.RIGHT_SWITCH, isSelected = account.rightToVote),
                        firstLineConfig = TextConfig(name),
                        secondLineConfig = account.accountNumber?.let { TextConfig(OakText(it)) },
                        contentDescription = null,
                        onItemClickConfig = OnItemClickConfig(name) { if (!state.isLoading) onAccountClicked(account) },
                    )
                )
                add(OakFullBleedDividerItem())
            }
        }
        update(items, true)
    }
}
