package se.belleto.calritix.cards.ordernewcard.section

import com.xwray.groupie.Section
import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The head of the debit card order's pages: the card's name and what it is. */
class OrderBankCardHeaderSection : Section(
    listOf(
        OakPageTitleItem(OakText(R.string.order_new_debit_card_title)),
        OakCopyTextItem(OakText(R.string.order_new_debit_card_message))
    )
)

/** The card's yearly fee; [onAllPricesClick] shows all its prices, [nameProvider] names the card's concept. */
class YearlyFeesSection(
    val onAllPricesClick: () -> Unit,
    val nameProvider: () -> String?
) : Section()

/** What the customer should know about the card, with a link to the bank's page on it. */
class DebitCardGeneralInfoSection(onInfoUrlClick: (String) -> Unit) : Section() {
    init {
        val url = "https://www.belleto.example/privat/kort/bankkort.html"
        update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(R.string.card_debit_card_general_info_link), { onInfoUrlClick(url) })
            )
        )
    }
}

/** The account chosen for the card; [onClick] opens the accounts to choose from. */
class SelectedAccountSection(val onClick: () -> Unit) : Section()

/** The accounts to choose from; [userSelectionListener] hears the one chosen. */
class PickAccountSection(val userSelectionListener: (AccountUiModel) -> Unit) : Section()
