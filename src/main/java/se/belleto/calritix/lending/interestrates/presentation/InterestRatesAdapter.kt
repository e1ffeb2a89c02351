/*
 * Builds the scrollable list for the interest rates screen in one of two layouts chosen by the
 * mortgages flag. The mortgage layout has separate rate, link and action-card sections. The other
 * layout places a fixed header, description and link item ahead of the rate section. The
 * constructor fixes the order of the groups once, and updateState then refills the rate,
 * action-card, link and feedback sections from each new InterestRatesState. Tables come from the
 * companion helpers, which append a header row and then one row plus a divider for each rate
 * detail.
 */
package se.belleto.calritix.lending.interestrates.presentation

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.interestrates.domain.model.InterestRate
import se.belleto.calritix.lending.interestrates.domain.model.InterestRateDetails
import se.belleto.calritix.lending.interestrates.presentation.section.FeedbackSection
import se.belleto.calritix.lending.util.extensions.withTableConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.loan.common.util.createActionCard
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

internal class InterestRatesAdapter(
    private val mortgages: Boolean,
    private val onItemClick: (Any) -> Unit,
    val onLinkClick: (String) -> Unit,
    feedback: (String, Int) -> Unit,
    disclaimerSection: Section,
) : BaseScrollViewAdapter<InterestRatesState>() {

    companion object {
        /**
         * Appends a two-column header (fixing period, then the given title) and returns its column
         * configs; it must run before addRateDetailRow, whose rows take these configs so each cell
         * is paired with its header.
         */
        private fun MutableList<Group>.addRateTableHeader(titleRes: Int): List<ColumnConfig> {
            return listOf(
                ColumnConfig(OakText(R.string.interest_rates_fixing_period)),
                ColumnConfig(OakText(titleRes)),
            ).also { columnHeaders ->
                val tableHeaderConfig = TableRowConfig(columnHeaders)
                add(OakTableHeaderItem(tableRowConfig = tableHeaderConfig))
            }
        }

        private fun MutableList<Group>.addRateDetailRow(
            details: InterestRateDetails,
            columnHeaders: List<ColumnConfig>,
        ) {
            // The second cell shows the rate through the percent format resource, or the
            // not-reported text when rate is null, so a duration without a rate still gets a row.
            TableRowConfig(
                listOf(
                    ColumnConfig(OakText(details.duration)),
                    ColumnConfig(
                        OakText(
                            details.rate?.let {
                                ResourcesUtil.getFormattedString(R.string.generic_percent_format, it)
                            } ?: ResourcesUtil.getString(R.string.interest_rates_not_reported)
                        )
                    ),
                ),
            ).also {
                // The row is wrapped by withTableConfigs with its own config as the shared config,
                // and a divider follows it, so a list of 3 details adds 6 items after the header.
                add(
                    withTableConfigs(
                        rowItem = OakTableRowItem(tableRowConfig = it),
                        tableConfigs = ItemConfigs.TableConfigs(
                            sharedConfig = it,
                            columnConfigs = columnHeaders,
                        ),
                    )
                )
                add(OakFullBleedDividerItem())
            }
        }

        /**
         * Spacer plus an information area saying the rates cannot be shown; each call builds new
         * item instances.
         */
        private fun cannotBeShownItems(): List<Item<*>> = listOf(
            OakSpaceItem(),
            OakInformationAreaItem(
                headerText = OakText(R.string.interest_rates_cannot_be_shown_title),
                copyText = OakText(R.string.interest_rates_cannot_be_shown_description)
            ),
        )
    }

    /**
     * These sections are fields so updateState can replace their contents while their place in
     * sections stays as set in init.
     */
    private val rateSection = Section()
    private val actionCardSection = Section()
    private val linkSection = Section()
    private val feedbackSection = FeedbackSection(feedback = feedback)

    /** The link of the latest state, opened by the link items. */
    private var link: String? = null

    /**
     * Runs after the property initializers above it, so the sections and link already exist when
     * setupSections builds the group list.
     */
    init {
        sections = setupSections(disclaimerSection)
    }

    /**
     * In mortgage mode the link item lives inside linkSection and is rebuilt on each state. In the
     * other mode, one link item is built here and never replaced.
     */
    private fun setupSections(disclaimerSection: Section): List<Group> = when (mortgages) {
        true -> listOf(
            rateSection,
            OakSpaceItem(),
            linkSection,
            OakSpaceItem(),
            actionCardSection,
            disclaimerSection,
            feedbackSection,
        )
        false -> listOf(
            OakSpaceItem(),
            OakHeaderItem(title = OakText(R.string.interest_rates_mortgages)),
            OakCopyTextItem(text = OakText(R.string.interest_rates_mortgages_hypotek_description)),
            buildLinkItem(linkText = OakText(R.string.interest_rates_vv_link)),
            rateSection,
            disclaimerSection,
            feedbackSection,
        )
    }

    /**
     * The click reads link when tapped, not when built, so an item created in init still opens the
     * URL from the latest state; while link is null, a tap does nothing.
     */
    private fun buildLinkItem(linkText: OakText): OakLinkItem = OakLinkItem(
        linkType = OakLink.LinkType.EXTERNAL,
        text = linkText,
        onClick = { link?.let(onLinkClick) },
    )

    /**
     * The mortgage variant adds a title, a spacer, an optional subheader with the preformatted
     * update date, and a description. The other variant shows only that date as explanation text,
     * when present. Both then add the listed-rate table.
     */
    private fun buildRateItems(interestRate: InterestRate): List<Group> = buildList {
        add(OakSpaceItem())
        if (mortgages) {
            add(OakHeaderItem(title = OakText(R.string.interest_rates_listed_for_mortgages_title)))
            add(OakSpaceItem())
            interestRate.lastUpdatedDateBackendFormatted?.let {
                add(OakSubHeaderItem(value = OakText(it)))
            }
            add(OakCopyTextItem(text = OakText(R.string.interest_rates_listed_for_mortgages_description)))
        } else {
            interestRate.lastUpdatedDateBackendFormatted?.let {
                add(OakExplanationCopyItem(text = OakText(it)))
            }
        }
        // The header goes in before the rows, and its columns are reused by every row.
        val columnHeaders = addRateTableHeader(R.string.interest_rates_listed_rate)
        interestRate.interestRates.forEach {
            addRateDetailRow(details = it, columnHeaders = columnHeaders)
        }
    }

    /**
     * hasNoRates selects the no-rates title, description and read-more button text; otherwise the
     * mortgage-guide texts and the calculator label are used. The click hands the whole state to
     * onItemClick.
     */
    private fun buildActionCard(state: InterestRatesState, hasNoRates: Boolean): OakActionCardImageRightItem {
        val title = if (hasNoRates) {
            R.string.interest_rates_no_rates_title
        } else {
            R.string.interest_rates_mortgage_guide_has_interest_rates_title
        }
        val description = if (hasNoRates) {
            R.string.interest_rates_no_rates_description
        } else {
            R.string.interest_rates_mortgage_guide_has_interest_rates_description
        }
        val buttonText = if (hasNoRates) {
            ResourcesUtil.getString(R.string.interest_rates_no_rates_read_more)
        } else {
            ResourcesUtil.getString(R.string.new_loan_mortgage_calculator_button_label)
        }
        // Title and description go in as resource ids, while the button text is already resolved
        // to a string.
        return createActionCard(
            viewStyle = R.style.OakActionCardImageRight,
            title = OakText(title),
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
            description = description,
            buttonText = buttonText,
            buttonIconType = OakActionCardButtonIconType.External,
            clickHandler = { onItemClick(state) },
        )
    }

    /**
     * The link is stored first, so every link item, old or new, opens the URL of this state.
     */
    override fun updateState(state: InterestRatesState) {
        link = state.link
        val interestRate = state.interestRate
        if (mortgages) {
            // Branch order matters: hasNoRates wins even if rates exist, and average rates win
            // over listed rates. For example, with hasNoRates false, no averages and 3 listed
            // rates, the third branch runs and shows a 6-row-item table after its header.
            when {
                state.hasNoRates -> {
                    // This branch leaves the link and feedback sections with whatever an earlier
                    // state put there.
                    actionCardSection.clear()
                    // The second argument asks Groupie's diff to detect moved items.
                    rateSection.update(cannotBeShownItems(), true)
                }
                interestRate != null && interestRate.averageInterestRates.isNotEmpty() -> {
                    rateSection.update(buildList<Group> {
                        add(OakSpaceItem())
                        add(OakHeaderItem(title = OakText(R.string.interest_rates_average_for_mortgages_title)))
                        add(OakSpaceItem())
                        // Unlike buildRateItems, which shows a backend-formatted string, this
                        // branch formats the raw date into the month-year text itself.
                        interestRate.lastUpdatedDate?.let { date ->
                            val styledMonth = DateTimeUtil.formatDate(DateTimeUtil.PresentationDateWithoutTimeAndDay, date)
                            val lastUpdated = ResourcesUtil.getFormattedString(
                                R.string.interest_rates_average_month_year,
                                styledMonth,
                            )

                            add(
                                OakSubHeaderItem(
                                    value = OakText(lastUpdated)
                                )
                            )
                        }
                        add(OakCopyTextItem(text = OakText(R.string.interest_rates_average_for_mortgages_description)))
                        val columnHeaders = addRateTableHeader(R.string.interest_rates_average_rate)
                        interestRate.averageInterestRates.forEach {
                            addRateDetailRow(details = it, columnHeaders = columnHeaders)
                        }
                    }, true)
                    // update replaces the section contents, so each call to updateState here shows
                    // a single action card and a single link item in their sections.
                    actionCardSection.update(listOf(buildActionCard(state, false)))
                    feedbackSection.update(state)
                    linkSection.update(listOf(buildLinkItem(linkText = OakText(R.string.interest_rates_vv_link_text))))
                }
                interestRate != null && interestRate.interestRates.isNotEmpty() -> {
                    rateSection.update(buildRateItems(interestRate), true)
                    actionCardSection.update(listOf(buildActionCard(state, false)))
                    feedbackSection.update(state)
                    linkSection.update(listOf(buildLinkItem(linkText = OakText(R.string.interest_rates_vv_link_text))))
                }
                else -> {
                    // With nothing to list, the rate and feedback sections are emptied, the action
                    // card switches to its no-rates variant and the link shows the read-more text.
                    actionCardSection.update(listOf(buildActionCard(state, true)))
                    rateSection.clear()
                    feedbackSection.clear()
                    linkSection.update(listOf(buildLinkItem(linkText = OakText(R.string.interest_rates_no_rates_read_more))))
                }
            }
        } else {
            // A null interestRate leaves the rate section unchanged, while a non-null one with an
            // empty list shows the cannot-be-shown items.
            interestRate?.let {
                rateSection.update(
                    if (interestRate.interestRates.isNotEmpty()) {
                        buildRateItems(interestRate)
                    } else {
                        cannotBeShownItems()
                    },
                    true
                )
            }
            // Feedback is refreshed in this mode whether or not rates arrived.
            feedbackSection.update(state)
        }
    }
}
