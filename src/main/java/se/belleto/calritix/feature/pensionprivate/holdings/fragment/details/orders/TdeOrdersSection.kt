/*
 * Builds the rows for one group of pension orders as a Groupie Section, rebuilt whole on each
 * updateOrders call. A header with a count label, a sub-header and a divider come first. Each
 * order then becomes a clickable table row followed by a divider. createColumn makes each of a
 * row's four cells as a header line above a value line. The same table config also drives the
 * row's content description, so the spoken text follows the visible columns.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import android.view.Gravity
import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.formatCurrencySuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.holdings.model.FilterStatus
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.utils.createTitleConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

internal class TdeOrdersSection(
    private val onOrderClick: (PensionOrder) -> Unit
) : Section() {
    fun updateOrders(orders: List<PensionOrder>, filterStatus: FilterStatus) {
        // Only FilterStatus.ACTIVE picks the ongoing header; every other status gets the
        // past-events header. The label passes the list size as the format argument, so 3 orders
        // format the short count string with "3".
        val items = mutableListOf<Group>(
            OakHeaderLabelItem(
                headerText = OakText(
                    if (filterStatus == FilterStatus.ACTIVE) {
                        R.string.pension_portfolio_details_ongoing_orders_header
                    } else {
                        R.string.pension_portfolio_details_past_order_events_header
                    }
                ),
                labelText = OakText(
                    orders.size.toString().let {
                        if (it.isNotEmpty()) {
                            ResourcesUtil.getFormattedString(R.string.generic_number_of_items_short, it)
                        } else {
                            it
                        }
                    }
                )
            ),
            OakSubHeaderItem(
                OakText(R.string.sni_generic_label_securities),
            ),
            OakFullBleedDividerItem(),
        )

        // Each order adds two items, a row and a divider, so n orders give 3 + 2n items in all;
        // two orders give 7. Quantity is formatted with zero decimals and is the only column given
        // a unit suffix.
        items += orders.flatMap { order ->
            val tableConfig = TableRowConfig(
                listOf(
                    createColumn(
                        R.string.pension_portfolio_details_order_column_header_type,
                        order.transactionTypeLabel
                    ),
                    createColumn(
                        R.string.sni_generic_label_quantity,
                        order.numberOfShares.formatValueOrDash(0),
                        R.string.pension_holdings_quantity_suffix
                    ),
                    createColumn(
                        R.string.pension_portfolio_details_order_column_header_status,
                        order.statusLabel
                    ),
                    createColumn(
                        R.string.sni_generic_label_order_rate,
                        if(order.isMarketPrice == true) {
                            "MP"
                        } else {
                            // Only isMarketPrice == true shows the fixed literal. False or null
                            // shows the share price with two decimals, followed by its currency
                            // suffix.
                            order.sharePrice?.value.formatValueOrDash(2) + order.sharePrice?.currency.formatCurrencySuffix(true)
                        }
                    )
                )
            )

            // A missing instrument name falls back to the sni_generic_label_empty string. The
            // click lambda captures this order, so each row reports its own order to onOrderClick.
            listOf(
                OakTableRowItem(
                    titleConfig = createTitleConfig(
                        titleText = order.instrumentName ?: ResourcesUtil.getString(R.string.sni_generic_label_empty),
                        primaryAmountText = null,
                        label = 0,
                        secondaryAmountTitle = null
                    ),
                    tableRowConfig = tableConfig,
                    onItemClick = { onOrderClick(order) }
                ).formatContentDescription(
                    FormatterConfigs(itemConfigs = ItemConfigs.TableConfigs(tableConfig))
                ),
                OakFullBleedDividerItem()
            )
        }

        // update replaces the whole body with the new items. The true flag lets Groupie's diff
        // treat reordered items as moves.
        update(items, true)
    }

    /**
     * Builds one cell as the header string, a newline, then the value. A null value is replaced by
     * a fixed placeholder character with no unit. A non-null value is followed by a space and the
     * unit string, and R.string.generic_empty is used when unitLabel is null.
     */
    private fun createColumn(
        @StringRes header: Int,
        value: String?,
        unitLabel: Int? = null
    ): ColumnConfig {
        return ColumnConfig(
            text = OakText(
                ResourcesUtil.getString(header) + "\n" + (
                    value?.let {
                        "$it ${
                            ResourcesUtil.getString(
                                unitLabel ?: R.string.generic_empty
                            )
                        }"
                    } ?: "\u2014"
                )
            ),
            horizontalAlignment = Gravity.START
        )
    }
}
