/*
 * Builds the list for picking funds to add to an allocation: a header, a discreet attention box, a
 * sort-and-filter toolbar, a table header and one checkbox row per fund. The adapter holds one
 * Section, added at construction. Each updateItems call rebuilds the whole item list from the
 * given funds and selection and hands it to that section. Sort, filter, checkbox and row taps go
 * straight to the four callbacks supplied by the owner.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.view.Gravity
import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.parseDoubleOrNull
import se.belleto.calritix.feature.pensionprivate.common.extension.trendColorRes
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.savingsinvestments.extensions.formatValue
import se.belleto.calritix.savingsinvestments.model.FundListSortType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundEntry
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.listitems.table.CheckboxConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * A checkbox tap does not change selection here; the checked state shown comes only from the
 * selectedFunds passed to the next updateItems call.
 */
class ChangeAllocationAddFundsAdapter(
    private val onSortClick: () -> Unit,
    private val onFilterClick: () -> Unit,
    private val onCheckboxChanged: (FundEntry) -> Unit,
    private val onRowClick: (FundEntry) -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * This is the adapter's only top-level group, so one update can replace all content in a
     * single diff.
     */
    private val section = Section()

    init {
        add(section)
    }

    /**
     * Nothing is shown until this runs. sorting supplies the toolbar's sort label through its
     * stringRes, filterSelected marks the filter as active, and enableAll decides whether
     * unselected funds can be checked.
     */
    fun updateItems(
        funds: List<FundEntry>,
        sorting: FundListSortType,
        selectedFunds: List<AllocationEntryUiState>,
        enableAll: Boolean,
        filterSelected: Boolean
    ) {
        val items = buildList<Group> {
            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_portfolio_change_allocation_add_funds_header)
                )
            )
            add(
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.DISCREET,
                    title = OakTextConfig(OakText(R.string.pension_portfolio_change_allocation_add_funds_attention_title)),
                    body = OakTextConfig(OakText(R.string.pension_portfolio_change_allocation_add_funds_attention_body))
                )
            )
            add(
                OakSortFilterToolbarItem(
                    sort = SortConfig(
                        label = OakText(sorting.stringRes)
                    ),
                    filter = FilterConfig(
                        label = OakText(R.string.generic_filter),
                        isSelected = filterSelected
                    ),
                    onSortClick = { onSortClick.invoke() },
                    onFilterClick = { onFilterClick.invoke() }
                )
            )
            // These four header columns must stay in the same order as the value columns built for
            // each fund row below, or headings will sit over the wrong figures.
            add(
                OakTableHeaderItem(
                    config = TableRowConfig(
                        columns = listOf(
                            createHeaderColumn(R.string.pension_portfolio_change_allocation_add_funds_header_item_three_months_development),
                            createHeaderColumn(R.string.pension_portfolio_change_allocation_add_funds_header_item_five_years_development),
                            createHeaderColumn(R.string.pension_portfolio_change_allocation_add_funds_header_item_total_fees),
                            createHeaderColumn(R.string.pension_portfolio_change_allocation_add_funds_header_item_risk_class)
                        )
                    )
                )
            )

            // With no funds, a single empty-results row follows the table header, and the loop
            // below adds nothing.
            if (funds.isEmpty()) {
                add(OakListItem(text = TextConfig(text = OakText(R.string.generic_empty_search_results))))
            }

            // A row is checked when its fundCode is among selectedFunds, and enabled when
            // enableAll is true or it is already checked. For example, with selected codes [A] and
            // enableAll false, row A is checked and can be unchecked, while row B is unchecked and
            // disabled. Development figures go through createValueColumn for trend colour, while
            // fees and risk class use plain text columns.
            funds.forEach { fund ->
                add(
                    OakTableRowItem(
                        title = TitleConfig(
                            true,
                            subtitle = OakText(fund.name.orEmpty()),
                            checkbox = CheckboxConfig(
                                isChecked = selectedFunds.map { it.fundCode }
                                    .contains(fund.fundCode),
                                isEnabled = ((enableAll) || (
                                    selectedFunds
                                        .map { it.fundCode }
                                        .contains(fund.fundCode))),
                                onCheckedChange = { onCheckboxChanged(fund) }
                            )
                        ),
                        item = TableRowConfig(
                            columns = listOf(
                                createValueColumn(fund.performance?.threeMonths.formatValue()),
                                createValueColumn(fund.performance?.fiveYears.formatValue()),
                                createTextColumn(fund.costAndCharges?.totalFees.formatValue()),
                                createTextColumn(
                                    ResourcesUtil.getString(
                                        R.string.pension_portfolio_change_allocation_add_funds_header_item_risk_class_rating,
                                        fund.riskClass
                                    )
                                )
                            )
                        ),
                        onClick = { onRowClick(fund) }
                    )
                )
            }
        }

        // Section.update diffs the new list against the current one with move detection on, so
        // unchanged rows keep their views.
        section.update(items, true)
    }

    companion object {
        /**
         * Columns are right-aligned, and a null text becomes the dash placeholder so no cell is
         * left empty.
         */
        private fun createTextColumn(text: String?) =
            ColumnConfig(item = OakText(text ?: "\u2014"), gravity = Gravity.END)

        private fun createHeaderColumn(@StringRes text: Int) =
            ColumnConfig(item = OakText(text), gravity = Gravity.END)

        /**
         * Turns a formatted figure into a right-aligned cell whose text colour comes from
         * trendColorRes of the parsed number.
         */
        private fun createValueColumn(text: String?): ColumnConfig {
            // Null or blank input skips parsing and gives a plain dash cell.
            return if (text.isNullOrBlank().not()) {
                // If the text is not a number, value stays null and is still passed to
                // trendColorRes and formatValue.
                val value = text?.parseDoubleOrNull()
                val color = value.trendColorRes()

                // When trendColorRes gives a colour, the cell is tinted with it; otherwise the
                // same text uses the default colour. In both branches the text is the parsed
                // number formatted again, falling back to the dash if formatting returns null.
                return (if (color != null) {
                    ColumnConfig(
                        item = OakText(value.formatValue() ?: "\u2014"),
                        textColorRes = color,
                        gravity = Gravity.END
                    )
                } else {
                    ColumnConfig(item = OakText(value.formatValue() ?: "\u2014"), gravity = Gravity.END)
                })
            } else {
                createTextColumn("\u2014")
            }
        }
    }
}
