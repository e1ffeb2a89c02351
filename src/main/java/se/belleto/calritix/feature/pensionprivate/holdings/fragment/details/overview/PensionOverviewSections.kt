package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionCorporateEvent
import se.belleto.calritix.savingsinvestments.ui.model.ActiveRegularFundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.RegularDepositUiModel
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/*
 * The sections of a pension's overview tab that [PensionOverviewHoldingDetailsAdapter] creates once and fills
 * with `update` from the pension's details; each keeps the click action the adapter gives it for the items it
 * builds.
 */

/** New terms to sign: their link and button. */
class PensionSignNewAgreementSection(
    val onLinkClick: () -> Unit,
    val onButtonClick: () -> Unit,
) : Section()

/** The bank's message on what the customer may not do with the pension now. */
class UsageLimitationSection : Section()

/** An IPS paying out: its next payout and the link to the payout plan. */
class OngoingPayoutsSection(val onLinkClick: () -> Unit) : Section()

/** The card that tells from when and how long the pension pays out and to whom. */
class IntroductionSection(val onClose: () -> Unit) : Section() {
    companion object {
        /** The card's text as HTML: its lines (one a fact) on lines of their own. */
        fun formatText(text: String): String = text.trim().replace("\n", "<br>")
    }
}

/** What a group of the newer platform's holdings shows when it holds nothing. */
class SnpHoldingsEmptyStateSection : Section()

/** The pension's monthly savings: fund orders and deposits. */
class ActiveSavingsSection(
    val onFundOrderClick: (ActiveRegularFundOrderUiModel) -> Unit,
    val onDepositClick: (RegularDepositUiModel) -> Unit,
) : Section()

/** The corporate actions under way for the pension's holdings, mandatory and voluntary. */
class CorporateActionsSection(
    private val onLinkClick: () -> Unit,
    private val onEventClick: (Any?) -> Unit,
) : Section() {

    /** A sub heading [titleRes] and a row an event, none when there are no [events]. */
    fun createEventItems(titleRes: Int, events: List<PensionCorporateEvent>?): List<Item<*>?> {
        if (events.isNullOrEmpty()) return emptyList()
        return listOf(OakSubHeaderItem(OakText(titleRes))) + events.map { event ->
            OakListItem(
                firstLineConfig = TextConfig(OakText(event.title)),
                secondLineConfig = TextConfig(OakText(event.lastApplicationDay)),
                onItemClick = { onEventClick(event) },
            )
        } + OakSpaceItem()
    }
}

/** The card on the pension's risk insurances. */
class PensionInsuranceSummarySection(val onClick: () -> Unit) : Section()

/** The card that opens the questions and answers on the pension. */
class FAQSection(val onClick: () -> Unit) : Section()

/** The pension's shortcuts: the pension advice, as on the pensions' overview. */
class ShortcutsSection(private val onClick: () -> Unit) : Section() {

    fun showShortcuts() {
        update(
            listOf(
                OakSpaceItem(),
                OakHeaderItem(OakText(R.string.pension_holdings_shortcuts_header)),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.pension_holdings_shortcuts_digital_advice)),
                    onItemClick = onClick,
                ),
                OakFullBleedDividerItem(),
            ),
            true
        )
    }
}
