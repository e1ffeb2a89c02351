/*
 * Builds the fund list as six Groupie sections, added once in a fixed order that is also their
 * order on screen. Each section is a public field with its own update method, so the list's owner
 * can refresh one part without touching the rest. The constructor's callbacks are wired into the
 * items the sections build: dismissing the risk note, typing in the search field, sorting,
 * filtering, and tapping or checking a fund row. Each update replaces its section's whole content.
 */
package se.belleto.calritix.feature.fundList.ui.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundList.data.FundListFund
import se.belleto.calritix.feature.fundList.ui.item.FundListSearchItem
import se.belleto.calritix.feature.fundList.ui.uistate.FundListFilterData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortDirection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortProperty
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.listitems.table.CheckboxConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The fund list of [FundListView]: the risk information, the search field, the sort and filter buttons, the heading,
 * the table's column titles and a row a fund, whose checkbox picks the fund. The sort button turns the order round.
 */
class FundListAdapter(
    private val onRiskTextDismissed: () -> Unit,
    private val onSearchInputChanged: (String) -> Unit,
    private val onSortMethodSelected: (SortDirection, SortProperty) -> Unit,
    private val onFundItemClicked: (String?, String, String?, Int, String) -> Unit,
    private val onFundItemSelected: (String?, String, String?, Int, Boolean) -> Unit,
    private val onFilterButtonClicked: () -> Unit,
) : GroupAdapter<ViewHolder>() {

    /**
     * The sections are fields so the owner can reach and update each one by itself.
     */
    val riskInfoSection = RiskInfoSection()
    val searchSection = SearchSection()
    val sortAndFilterSection = SortAndFilterSection()
    val headingSection = HeadingSection()
    /**
     * A plain Section: unlike the others it has no update method here, so its items are set
     * through Section's own methods.
     */
    val tableHeaderSection = Section()
    val fundSection = FundSection()

    init {
        // The order of this list is the order on screen; adding every section here means each
        // exists before any update.
        listOf(riskInfoSection, searchSection, sortAndFilterSection, headingSection, tableHeaderSection, fundSection)
            .forEach { add(it) }
    }

    inner class RiskInfoSection : Section() {
        fun updateRiskInfo(riskTitleRes: Int?, riskMessageRes: Int?, showRiskInfo: Boolean) {
            // The note is cleared when it is hidden or has no title. A message without a title is
            // never shown, while a title without a message shows with no supporting text.
            if (!showRiskInfo || riskTitleRes == null) return clear()
            // Dismissing only calls onRiskTextDismissed; the note stays until a later update
            // passes showRiskInfo false.
            update(listOf(OakAttentionLargeItem(
                variant = OakAttention.Variant.DISCREET,
                messageTextConfig = OakTextConfig(OakText(riskTitleRes), null),
                supportingTextConfig = riskMessageRes?.let { OakTextConfig(OakText(it), null) },
                closeButtonClickListener = onRiskTextDismissed
            )))
        }
    }

    inner class SearchSection : Section() {
        /** The field is drawn once; later texts are the field's own. */
        fun updateSearchText(searchText: String?) {
            // Only the first call, while the section is empty, builds the field, and searchText is
            // just its starting text. Later calls are ignored, so state echoing back does not
            // reset what the user is typing.
            if (itemCount == 0) update(listOf(FundListSearchItem(searchText, onSearchInputChanged)))
        }
    }

    inner class SortAndFilterSection : Section() {
        /**
         * The click asks for the opposite of the direction given here, with the same property:
         * DESC gives ASC and ASC gives DESC. The direction is captured when the item is built, so
         * the section must be updated after each sort change for the next tap to flip it again.
         */
        fun updateSortAndFilterItem(direction: SortDirection, property: SortProperty, filters: FundListFilterData, isInFlow: Boolean) {
            update(listOf(OakSortFilterToolbarItem(
                SortConfig(OakText(R.string.fund_list_sort)),
                FilterConfig(OakText(R.string.fund_list_filter)),
                { onSortMethodSelected(if (direction == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC, property) },
                onFilterButtonClicked
            )))
        }
    }

    inner class HeadingSection : Section() {
        /**
         * A fixed heading; each call replaces it with the same text.
         */
        fun updateLabelText() = update(listOf(OakHeaderItem(title = OakText(R.string.fund_list_heading))))
    }

    inner class FundSection : Section() {
        /** A row a fund of [items], checked when among [selectedFunds] (fund codes); a note when none is found. */
        fun updateItems(data: FundListFilterData, selectedFunds: List<String>, items: List<FundListFund>) {
            if (items.isEmpty()) {
                // With no funds, one "no search result" row replaces every fund row.
                return update(listOf(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_list_no_search_result_info), null))))
            }
            // position is the row's index in items, the filtered and sorted list, not in all
            // funds. A checkbox change reports the checked state last, and a row tap reports the
            // fund company id last.
            update(items.mapIndexed { position, fund ->
                OakTableRowItem(
                    titleConfig = TitleConfig(
                        firstLine = TitleConfig.TextConfig(OakText(fund.name)),
                        checkboxConfig = CheckboxConfig(isChecked = fund.fundCode in selectedFunds) { checked ->
                            onFundItemSelected(fund.fundCode, fund.name, fund.isin, position, checked)
                        }
                    ),
                    tableRowConfig = TableRowConfig(listOf(
                        ColumnConfig(OakText(fund.threeMonths.percent())),
                        ColumnConfig(OakText(fund.fiveYears.percent())),
                        ColumnConfig(OakText(fund.fee.percent())),
                        ColumnConfig(OakText(fund.risk?.let { ResourcesUtil.getString(R.string.sni_search_fund_risk, it.toString()) }.orEmpty()))
                    )),
                    onItemClick = { onFundItemClicked(fund.fundCode, fund.name, fund.isin, position, fund.fundCompanyId) }
                )
            })
        }
    }

    /**
     * Two decimals in the default locale, so 3.14159 gives "3.14" or "3,14" by locale; a null
     * value gives "-".
     */
    private fun Double?.percent(): String = this?.let { String.format("%.2f", it) } ?: "-"
}
