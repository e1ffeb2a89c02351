/*
 * Turns one TSL order model into two Groupie items: a clickable table row describing the order and
 * a full-bleed divider under it. The row's subtitle and its four columns depend on the order's
 * state. The state is checked in a fixed order: executed first, then has a trigger, then neither.
 * The same column config is passed to the accessibility formatter, so the spoken description
 * follows the visible table.
 */
package se.belleto.calritix.savingsinvestments.extensions

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.TslOrderUiModel
import se.belleto.calritix.savingsinvestments.utils.createTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.createTitleConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import java.util.Objects

/**
 * onTslOrderClicked receives this same model when the row is tapped.
 */
fun TslOrderUiModel.toTableRowItems(
    onTslOrderClicked: (TslOrderUiModel) -> Unit
): List<Item<*>> {
    val items: MutableList<Item<*>> = mutableListOf()

    // An executed order shows executionInfo even if hasTrigger is also true; a pending triggered
    // order shows triggerInfo; any other order gets an empty subtitle.
    val titleConfig = createTitleConfig(
        companyName,
        if (isExecuted) {
            executionInfo
        } else if (hasTrigger) {
            triggerInfo
        } else {
            ""
        },
        description
    )

    // An executed order shows what was filled (executedQuantity and tradePrice) rather than the
    // requested quantity and price.
    val tableRowConfig = if (isExecuted) {
        createTableRowConfig(
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_type), orderType, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_status), status, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_quantity), executedQuantity, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_trade_price), tradePrice, null)
        )
    } else if (hasTrigger) {
        // For a market order, the price column shows the fixed market-price text instead of
        // limitPrice. For example, a triggered market order shows Type, Quantity, Trigger price
        // and the market-price text. A triggered order shows its trigger price where other orders
        // show status.
        val orderPrice = if (orderInstructionType.isMarketOrder()) { ResourcesUtil.getString(R.string.investment_order_market_price)} else { limitPrice }
        createTableRowConfig(
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_type), orderType, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_quantity), quantity, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_trigger_price), triggerPrice, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_order_price), orderPrice, null)
        )
    } else {
        // A pending order without a trigger keeps the status column and uses the same
        // market-or-limit price rule as the triggered branch.
        val orderPrice = if (orderInstructionType.isMarketOrder()) { ResourcesUtil.getString(R.string.investment_order_market_price)} else { limitPrice }
        createTableRowConfig(
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_type), orderType, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_status), status, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_quantity), quantity, null),
            TickerRowDataHolder(ResourcesUtil.getString(R.string.investment_account_order_column_header_order_price), orderPrice, null)
        )
    }

    // The row uid hashes a fixed tag, tickerCode and the model's own hashCode, so orders for the
    // same ticker get distinct ids whenever their models hash differently.
    items.add(
        formatContentDescription(
            OakTableRowItem(
                titleConfig = titleConfig,
                tableRowConfig = tableRowConfig,
                onClickListener = { onTslOrderClicked(this@toTableRowItems) },
                uid = Objects.hash("tickerTableRow", tickerCode, this@toTableRowItems).toLong()
            ),
            configs = FormatterConfigs(
                null,
                itemConfigs = ItemConfigs.TableConfigs(
                    value = tableRowConfig
                )
            )
        )
    )
    // The divider uses a different tag from the row, so its uid does not collide with the row it
    // follows.
    items.add(
        OakFullBleedDividerItem(
            uid = Objects.hash("tickerTableRowDivider", tickerCode, this@toTableRowItems).toLong()
        )
    )

    // The mutable builder is copied into a read-only list before it is returned.
    return items.toList()
}
