/*
 * Maps every TradeState to a string resource id. The when has no else branch, so a new enum value
 * will not compile until it is mapped here.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.TradeState

fun TradeState.getTradeStateText(): Int {
    return when (this) {
        TradeState.CONTINUOUS_TRADING -> R.string.sni_instrument_trade_state_continous_trading
        TradeState.CLOSING_AUCTION -> R.string.sni_instrument_trade_state_closing_auction
        TradeState.OPENING_AUCTION -> R.string.sni_instrument_trade_state_opening_auction
        TradeState.HALTED -> R.string.sni_instrument_trade_state_trading_halted
        TradeState.INTRADAY_AUCTION -> R.string.sni_instrument_trade_state_intraday_auction
        TradeState.OTHER -> R.string.sni_instrument_trade_state_other
        // PRE_TRADING, POST_TRADING and CLOSED all share the closed label.
        TradeState.PRE_TRADING -> R.string.sni_instrument_trade_state_closed
        TradeState.POST_TRADING -> R.string.sni_instrument_trade_state_closed
        TradeState.CLOSED -> R.string.sni_instrument_trade_state_closed
    }
}
