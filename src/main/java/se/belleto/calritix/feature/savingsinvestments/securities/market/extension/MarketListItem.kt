package se.belleto.calritix.feature.savingsinvestments.securities.market.extension

import com.xwray.groupie.Item
import se.belleto.calritix.feature.savingsinvestments.common.extensions.toTickerItems
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.model.Instrument

/** An instrument of a market list with an equity analysis. */
class MarketListItem(val instrument: Instrument) {

    /** Its ticker row; a tap calls [clickListener]. [dirDestination] is of lists that open a list, not a security. */
    @Suppress("UNUSED_PARAMETER")
    fun toItems(clickListener: (Instrument) -> Unit, dirDestination: Boolean): List<Item<*>> =
        instrument.toTickerItems("market", false, TickerTableType.LIST) { clickListener(instrument) }
}

fun Instrument.toMarketListItem() = MarketListItem(this)
