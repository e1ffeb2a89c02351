package se.belleto.calritix.savingsinvestments.model

/** The state of trading of an instrument on its market. */
enum class TradeState {
    CONTINUOUS_TRADING,
    CLOSING_AUCTION,
    OPENING_AUCTION,
    HALTED,
    INTRADAY_AUCTION,
    OTHER,
    PRE_TRADING,
    POST_TRADING,
    CLOSED
}
