/*
 * Renders a security's quote as two dense rows, the latest price and the market status. Whoever
 * owns the section rebuilds both rows on each updateQuote call.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** The security's latest price and the state of its trading; empty until there is a quote. */
class QuoteSection2 : Section() {

    fun updateQuote(quote: SecurityQuoteOrderBookAndTrades.SecurityQuote?, animate: Boolean) {
        // A null quote clears both rows rather than keeping stale ones, and the early return skips
        // building any items.
        if (quote == null) {
            update(emptyList(), animate)
            return
        }
        // The price is formatted with two decimals in the quote's currency. A quote without a
        // trade state shows the generic empty text instead of a status.
        update(
            listOf(
                OakDenseListItem(
                    OakTextConfig(OakText(R.string.sni_generic_label_latest)),
                    ValueTextConfig(OakTextConfig(OakText(quote.lastPrice.formatPriceWithDefaults(quote.currency, 2))))
                ),
                OakDenseListItem(
                    OakTextConfig(OakText(R.string.eti_holding_detail_market_status)),
                    ValueTextConfig(OakTextConfig(OakText(quote.tradeState?.getTradeStateText() ?: R.string.generic_empty)))
                )
            ),
            animate
        )
    }
}
