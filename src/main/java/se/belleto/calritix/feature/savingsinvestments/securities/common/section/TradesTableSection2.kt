/*
 * Builds a trades table for one security: a header row, up to five of the newest trades, and
 * optionally a summary with volume-weighted average price, turnover and a show-more link.
 * updateTrades rebuilds the whole item list on each call and hands it to the section's update, so
 * nothing carries over between calls. A null input or one without trades gives the header, a space
 * and a no-trades message. The companion's row builder sets the column layout shared by the header
 * and every data row.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import android.view.Gravity
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.formatMediumTimeOrDash
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

class TradesTableSection2(
        private val showSummary: Boolean = false,
        private val onShowMore: (() -> Unit)? = null
) : Section() {

    fun updateTrades(quoteAndTrades: SecurityQuoteOrderBookAndTrades?) {
        // A null at any step of the chain (no input, no trades object, no list) falls back to an
        // empty list. Sorting descending by time puts the newest first, so with eight trades the
        // take below keeps the five with the latest times.
        val trades = quoteAndTrades?.securityTrades?.trades
                ?.sortedByDescending { it.time }
                ?: emptyList()

        val tradesToShow = trades.take(5)
        val quote = quoteAndTrades?.quote

        val items = mutableListOf<Item<*>>()

        // The header goes through the same row builder as the data rows, so each title lines up
        // with its values.
        val tableConfig = createRowConfig(
                OakText(R.string.overview_trades_price_column_text),
                OakText(R.string.overview_trades_quantity_column_text),
                OakText(R.string.overview_trades_buyer_column_text),
                OakText(R.string.overview_trades_seller_column_text),
                OakText(R.string.overview_trades_time_column_text)
        )

        items.add(OakTableHeaderItem(tableConfig))

        if (tradesToShow.isNotEmpty()) {
            tradesToShow.forEachIndexed { index, trade ->
                val rowConfig = createRowConfig(
                        OakText(trade.price?.formatDecimal(null)),
                        OakText(trade.quantity.toString()),
                        OakText(trade.buyer ?: "—"),
                        OakText(trade.seller ?: "—"),
                        OakText(trade.time.formatMediumTimeOrDash())
                )

                // The row title is empty text. The id hashes the class name, the row layout and
                // the index, so it depends only on the position and not on the trade shown there.
                items.add(OakTableRowItem(
                        titleConfig = TitleConfig(TitleConfig.TextConfig(OakText(""))),
                        tableRowConfig = rowConfig,
                        itemId = Objects.hash(TradesTableSection2::class.simpleName, R.layout.oak_table_row_item, index).toLong()
                ))
            }

            // The summary and link appear only when showSummary is set and at least one trade
            // exists. With no trades, the else branch shows the empty message instead.
            if (showSummary) {
                val priceTitleConfig = TextConfig(
                        OakText(R.string.overview_trades_volume_weighted_average_price),
                        null
                )

                // A missing quote or average price gives a dash. Otherwise the price is formatted
                // with the quote's currency and 2 as the last argument.
                val priceTextConfig = TextConfig(
                        OakText(quote?.volumeWeightedAveragePrice?.formatPriceWithDefaults(quote.currency, 2) ?: "—"),
                        null
                )

                val turnoverTitleConfig = ValueConfig(OakText(R.string.overview_trades_turnover))

                // Turnover needs both turnover and volume. If the quote or either value is
                // missing, the whole value is a dash; the first null check also covers a null
                // quote.
                val turnoverConfig = ValueConfig(
                        OakText(
                                if (quote?.turnover == null || quote.volume == null) {
                                    "—"
                                } else {
                                    // The format string gets two arguments: the amount with an
                                    // optional currency suffix, and the volume passed through
                                    // formatDouble with 0.
                                    ResourcesUtil.getString(
                                            R.string.overview_trades_turnover_format_string,
                                            StringBuilder()
                                                    .apply {
                                                        append(Convert.formatAmount(quote.turnover!!.toDouble()))
                                                        // A currency is added only when the quote has one. A
                                                        // formatted amount "1234" with currency "SEK" gives
                                                        // "1234 SEK". An amount ending in a non-digit gets
                                                        // the currency with no space.
                                                        quote.currency?.let {
                                                            // Separate the currency only when the amount ends with a digit
                                                            if (lastOrNull()?.isDigit() == true) {
                                                                append(" ")
                                                            }
                                                            append(it)
                                                        }
                                                    },
                                            (quote.volume?.toDouble()?.let { formatDouble(it, 0) } ?: "—")
                                    )
                                }
                        )
                )

                // The id is built only from the class name and the layout, so the summary row
                // keeps the same id across updates.
                items.add(OakListItem(
                        firstLineConfig = priceTitleConfig,
                        secondLineConfig = priceTextConfig,
                        rightValueConfig = turnoverTitleConfig,
                        rightSubValueConfig = turnoverConfig,
                        itemId = Objects.hash(TradesTableSection2::class.simpleName, R.layout.oak_list_item).toLong()
                ))

                // With no onShowMore the link is still shown, but clicking it does nothing.
                items.add(OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        text = OakText(R.string.overview_show_more_trades_title),
                        onClick = onShowMore ?: {}
                ))
            }
        } else {
            // This is reached for a null input, an input without trades, or an empty list.
            items.add(OakSpaceItem())
            items.add(OakExplanationCopyItem(
                    text = OakText(R.string.overview_trades_no_trades_available_text)
            ))
        }

        update(items, true)
    }

    companion object {
        fun createRowConfig(
                price: OakText,
                quantity: OakText,
                buyer: OakText,
                seller: OakText,
                time: OakText
        ): TableRowConfig {
            // The order is price, quantity, buyer, seller, time, and callers pass texts in that
            // order. Only the time column is aligned to the end.
            return TableRowConfig(listOf(
                    ColumnConfig(text = price),
                    ColumnConfig(text = quantity),
                    ColumnConfig(text = buyer),
                    ColumnConfig(text = seller),
                    ColumnConfig(text = time, horizontalAlignment = Gravity.END)
            ))
        }
    }
}
