/*
 * Turns one order model into the list items for a ticker table: a row whose four columns depend on
 * whether the order is a sell, a buy or neither, followed by a full-width divider. Column headers
 * come from string resources. The same column config feeds both the visible table and its
 * accessibility description, so spoken and shown content match.
 */
package se.belleto.calritix.savingsinvestments.extensions

import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.formatCustomContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.EtiOrderUiModel
import se.belleto.calritix.savingsinvestments.utils.createTickerTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.createTickerTitleConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem

/**
 * Always returns two items, the row and then its divider, so a list built from many orders has a
 * divider after each one. Tapping the row hands this model to onEtiOrderClicked.
 */
internal fun EtiOrderUiModel.toTickerTableItems(
    onEtiOrderClicked: (EtiOrderUiModel) -> Unit,
): List<Any> {
    // Sell is checked before buy, so a model that reports both is shown as a sell. Sells show
    // type, status, quantity and trade price.
    val configColumns = if (isSell()) {
        createTickerTableRowConfig(
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_type),
                value = type(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_status),
                value = status(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(
                    R.string.investment_account_order_column_header_quantity,
                ),
                value = quantity(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(
                    R.string.investment_account_order_column_header_trade_price,
                ),
                value = tradePrice(),
                null,
            ),
        )
    } else if (isBuy()) {
        // Buys leave out status and show preliminary quantity, order price and preliminary amount
        // instead.
        createTickerTableRowConfig(
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_type),
                value = type(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_quantity),
                value = preliminaryQuantity(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(
                    R.string.investment_account_order_column_header_order_price,
                ),
                value = orderPrice(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_prel_amount),
                value = preliminaryAmount(),
                null,
            ),
        )
    } else {
        // Orders that are neither sell nor buy show type, status, preliminary quantity and order
        // price.
        createTickerTableRowConfig(
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_type),
                value = type(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_status),
                value = status(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(R.string.investment_account_order_column_header_quantity),
                value = preliminaryQuantity(),
                null,
            ),
            TickerRowDataHolder(
                header = ResourcesUtil.getString(
                    R.string.investment_account_order_column_header_order_price,
                ),
                value = orderPrice(),
                null,
            ),
        )
    }
    // Wraps the same columns so the accessibility formatter reads the headers and values that are
    // on screen.
    val tableConfigs = ItemConfigs.TableConfigs(configColumns)

    // The row and the divider hash different prefix strings together with the same transaction id.
    // Their ids therefore differ from each other but stay the same for a given order across
    // rebuilds. The row's Int hash is widened to Long.
    return listOf(
        OakTableRowItem(
            titleConfig = createTickerTitleConfig(
                title = tickerName(),
                category = if (isSell()) {
                    // The category line follows the same branch order as the columns: preliminary
                    // amount for sells, ISIN for buys, empty text otherwise.
                    preliminaryAmount()
                } else if (isBuy()) {
                    isin()
                } else {
                    ""
                },
                date = entryDate(),
            ),
            tableRowConfig = configColumns,
            onItemClick = { onEtiOrderClicked(this) },
            itemId = Objects.hash("tickerTableRow", transactionId()).toLong(),
        ).formatCustomContentDescription(FormatterConfigs(null, tableConfigs = tableConfigs)),
        OakFullBleedDividerItem(
            id = Objects.hash(
                "tickerTableRowDivider",
                transactionId(),
            ),
        ),
    )
}
