/*
 * Renders a quote's order book as a spaced title with a trade-state label, a column header, and
 * one row per index pairing a bid with an ask. The section keeps itself current: observers set up
 * in init re-render on each quote value and on each selected-account change, both through
 * setOrderBook. Every render rebuilds the full item list and hands it to update, replacing what
 * was shown. The header builder lives in the companion, so it needs no section instance.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.hasData
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.buildRowConfig
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.rowCount
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.LocalOrderBookHeaderItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.LocalOrderBookRowItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.OrderBookRowItemConfig
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.extensions.isMarketOpen
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.savingsinvestments.model.TradeState
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

/**
 * Section showing bid and ask rows of a quote's order book; it subscribes to the view model
 * itself, so its content tracks every quote change while [owner] is started.
 */
internal class OrderBookSection(
    owner: LifecycleOwner,
    quoteViewModel: QuoteViewModel,
    selectedAccount: LiveData<*>?,
    private val onRowClick: ((item: OrderBookRowItemConfig) -> Unit)?
) : Section() {

    init {
        // The observers end with the owner, so a section made again for a new screen leaves none
        // behind on the view model that outlives it.
        quoteViewModel.quote.observe(owner) {
            // Quote updates render with rowlessRendering false, so the rows carry onRowClick.
            setOrderBook(it, false)
        }

        selectedAccount?.observe(owner) {
            // Runs only when onRowClick is non-null. It re-renders the current quote with
            // rowlessRendering true, which builds rows without a click listener. The account value
            // itself is not read.
            onRowClick?.also { setOrderBook(quoteViewModel.quote.value, true) }
        }
    }

    fun setOrderBook(data: SecurityQuoteOrderBookAndTrades?, rowlessRendering: Boolean) {
        val orderBook = data?.orderBook
        // Null data, a null order book, or a book without data all show the header followed by the
        // empty-book explanation.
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
            // The loop bound comes from the longer side: bids with last index 4 and asks with last
            // index 2 give 4, so rows 0 to 4 are built. A null side counts as -1 when comparing.
            // If both sides are null, maxByOrNull returns null, the block below is skipped, and no
            // update is made, leaving the previous content.
            val lastIndex = listOf(orderBook?.bids?.lastIndex, orderBook?.asks?.lastIndex).maxByOrNull {
                it ?: -1
            }
            lastIndex?.also {
                for (index in 0..it) {
                    val rowCount = orderBook.rowCount
                    // Both configs use the same index, together with rowCount and that side's
                    // list, so each row lines up the bid and ask at one depth.
                    val bidItem = buildRowConfig(index, rowCount, orderBook.bids)
                    val askItem = buildRowConfig(index, rowCount, orderBook.asks)

                    newItems += LocalOrderBookRowItem(
                        buyOrderBookRowItemConfig = bidItem,
                        sellOrderBookRowItemConfig = askItem,
                        itemId = Objects.hash(R.layout.local_order_book_row_item, bidItem, askItem).toLong(),
                        onRowClicked = if (rowlessRendering) null else onRowClick
                    )
                }

                newItems += OakSpaceItem(OakSpacingSize.DEFAULT)

                update(newItems, true)
            }
        }
    }

    companion object {

        /**
         * Builds the header items used by both render paths: a default space, the title with a
         * trade-state label, and the column header. A null or OTHER trade state gives an empty
         * label and no icon.
         */
        fun buildHeaderItems(tradeState: TradeState?): ArrayList<Item<*>> {
            val newItems = arrayListOf<Item<*>>()

            newItems += OakSpaceItem(OakSpacingSize.DEFAULT)

            val tradeStatusString = if (tradeState != null && tradeState != TradeState.OTHER) {
                ".  ${ResourcesUtil.getString(tradeState.getTradeStateText())}"
            } else {
                ""
            }

            newItems += OakHeaderLabelItem(
                headerText = OakText(R.string.overview_order_book_title),
                labelText = OakText(SpannableStringBuilder(tradeStatusString).apply {
                    if (tradeStatusString.isNotEmpty()) {
                        val svgDrawable =
                            AppCompatResources.getDrawable(ApplicationContext.context!!, R.drawable.icon_chart_indicator_primary)
                                // Step 2: Calculate the bounds.
                                ?.apply {
                                    setBounds(
                                        0, 0, intrinsicWidth, intrinsicHeight
                                    )
                                }
                                ?.apply {
                                    // Step 3: Change the color.
                                    val context = ApplicationContext.context!!
                                    // The label is non-empty only for a non-null trade state, so
                                    // this falls back to false only by type. Market open or closed
                                    // decides which colour tints the icon.
                                    val isMarketOpen = tradeState?.isMarketOpen() ?: false
                                    val drawableColor = if (isMarketOpen) {
                                        context.getColor(R.color.walst_orderbook_header_market_open)
                                    } else {
                                        context.getColor(R.color.walst_orderbook_header_market_closed)
                                    }
                                    setTint(drawableColor)
                                }

                        // The image replaces the leading "." of the status text
                        svgDrawable?.also {
                            setSpan(ImageSpan(it, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }),
                itemId = Objects.hash(R.layout.oak_header_label_layout, "Order Book").toLong()
            )

            newItems += LocalOrderBookHeaderItem()

            return newItems
        }
    }
}
