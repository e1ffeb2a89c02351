package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import se.belleto.calritix.feature.savingsinvestments.securities.common.view.OrderBookRowItemConfig
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.formatGrouped
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades

/** Whether the order book has a bid or an ask. */
fun SecurityQuoteOrderBookAndTrades.OrderBook.hasData(): Boolean = !bids.isNullOrEmpty() || !asks.isNullOrEmpty()

/** The rows the order book takes: as many as its longer side. */
val SecurityQuoteOrderBookAndTrades.OrderBook.rowCount: Int
    get() = maxOf(bids?.size ?: 0, asks?.size ?: 0)

/** The row [index] of one side ([levels]); null where that side has fewer rows. The level is the quantity against the largest of the side. */
fun buildRowConfig(
    index: Int,
    rowCount: Int,
    levels: List<SecurityQuoteOrderBookAndTrades.OrderBookLevel>?
): OrderBookRowItemConfig? {
    val level = levels?.getOrNull(index)?.takeIf { index < rowCount } ?: return null
    val largest = levels.maxOf { it.quantity ?: 0L }.coerceAtLeast(1L)
    return OrderBookRowItemConfig(
        price = level.price.formatDecimal(2) ?: "\u2014",
        quantity = level.quantity?.formatGrouped() ?: "\u2014",
        level = ((level.quantity ?: 0L) * 100 / largest).toInt(),
        priceValue = level.price
    )
}
