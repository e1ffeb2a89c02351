package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Groupie section that shows the tradeability notice (when any account has a trade state) followed
 * by the ticker table for one quote, while [owner] is started.
 */
class QuoteSection(
        owner: LifecycleOwner,
        private val quoteViewModel: QuoteViewModel
) : Section() {

    init {
        // The observer ends with the owner, so a section made again for a new screen leaves none
        // behind on the view model that outlives it.
        quoteViewModel.tradeableAccounts.observe(owner, Observer { updateQuote(it) })
    }

    fun updateQuote(quote: SecurityQuote?) {
        if (quote == null) {
            // A null quote empties the section rather than keeping the previous quote's rows on
            // screen.
            clear()
            return
        }

        val items = mutableListOf<Item<*>>()
        // The notice is built only when this list is non-empty; its names are joined into the
        // message and the same list goes to the click handler.
        val accounts = quoteViewModel.tradeStates()

        if (accounts.isNotEmpty()) {
            items.addAll(listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.PROMINENT,
                    titleConfig = OakTextConfig(OakText(R.string.trading_trade_state), null),
                    messageConfig = OakTextConfig(OakText(ResourcesUtil.getString(
                            R.string.trading_trade_state_text,
                            accounts.joinToString { it.getDisplayName() }
                    )), null),
                    handler = { quoteViewModel.onTradeStateClicked(accounts, quote) }
                ),
                OakSpaceItem(OakSpacingSize.HALF)
            ))
        }

        items.addAll(createTickerTableItems(quote, config = TickerTableConfig()))

        // Passing true lets Groupie animate only the changed rows instead of replacing all of
        // them.
        update(items, true)
    }
}
