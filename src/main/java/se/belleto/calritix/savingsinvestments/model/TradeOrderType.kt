package se.belleto.calritix.savingsinvestments.model

/** Whether a trade order buys or sells; [value] is how the bank and the trading's intent extras name it. */
enum class TradeOrderType(val value: String) {
    BUY("BUY"),
    SELL("SELL")
}
