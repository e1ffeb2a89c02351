package se.belleto.calritix.savingsinvestments.model

/** Whether a trade order buys or sells. */
enum class TradeOrderType {
    BUY,
    SELL
}
