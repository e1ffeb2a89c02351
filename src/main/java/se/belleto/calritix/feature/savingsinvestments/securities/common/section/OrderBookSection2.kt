/*
 * Renders order-book rows like OrderBookSection, but without the title, trade-state label or
 * observers; the caller pushes each quote through setOrderBook. Its header is only the column
 * header built with true. Each row pairs the bid and ask at one index. Every call rebuilds all
 * items and passes them to update.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.buildRowConfig
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.hasData
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.rowCount
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.LocalOrderBookHeaderItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.LocalOrderBookRowItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.OrderBookRowItemConfig
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.savingsinvestments.model.TradeState
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

class OrderBookSection2(
    private val onRowClick: ((item: OrderBookRowItemConfig) -> Unit)?
) : Section() {

    /**
     * Returns a new mutable one-item list, so setOrderBook can append rows to it.
     */
    fun buildHeaderItems(tradeState: TradeState?): ArrayList<Item<*>> {
        val newItems = arrayListOf<Item<*>>()
        newItems.add(LocalOrderBookHeaderItem(true))
        return newItems
    }

    fun setOrderBook(data: SecurityQuoteOrderBookAndTrades?, rowlessRendering: Boolean) {
        val orderBook = data?.orderBook
        if (orderBook?.hasData() != true) {
            update(
                buildHeaderItems(data?.quote?.tradeState).plus(
                    listOf(
                        OakSpaceItem(),
                        OakExplanationCopyItem(text = OakText(R.string.overview_order_book_empty))
                    )
                ),
                true
            )
        } else {
            val newItems = buildHeaderItems(data?.quote?.tradeState)
            val lastIndex = listOf(orderBook?.bids?.lastIndex, orderBook?.asks?.lastIndex).maxByOrNull {
                // A null side counts as 0 when choosing the longer one: bids with last index 3 and
                // asks with last index 5 give rows 0 to 5. With both sides null, no update
                // happens.
                it ?: 0
            }
            lastIndex?.also {
                for (index in 0..it) {
                    val rowCount = orderBook.rowCount
                    val bidItem = buildRowConfig(index, rowCount, orderBook.bids)
                    val askItem = buildRowConfig(index, rowCount, orderBook.asks)

                    newItems += LocalOrderBookRowItem(
                        buyOrderBookRowItemConfig = bidItem,
                        sellOrderBookRowItemConfig = askItem,
                        itemId = Objects.hash(
                            OrderBookSection2::class.simpleName,
                            R.layout.local_order_book_row_item,
                            index
                        ).toLong(),
                        onRowClicked = if (rowlessRendering) onRowClick else null
                    )
                }

                update(newItems, true)
            }
        }
    }
}
