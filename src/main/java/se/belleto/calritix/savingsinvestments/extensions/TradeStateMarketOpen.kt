package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.savingsinvestments.model.TradeState

/** Whether the market trades the instrument now: in continuous trading or one of its auctions. */
fun TradeState.isMarketOpen(): Boolean = when (this) {
    TradeState.CONTINUOUS_TRADING, TradeState.OPENING_AUCTION, TradeState.CLOSING_AUCTION, TradeState.INTRADAY_AUCTION -> true
    TradeState.HALTED, TradeState.OTHER, TradeState.PRE_TRADING, TradeState.POST_TRADING, TradeState.CLOSED -> false
}
