package se.belleto.calritix.savingsinvestments.groupie

/** A figure of a holding's ticker row, which has an explanation of its own. */
enum class TickerRowItemType {
    TOTAL_VALUE,
    VALUE_DEVELOPMENT,
    TO_TRADE_FOR,
    PURCHASE_VALUE,
    YEAR_TO_DATE_DEPOSITS,
    YEAR_TO_DATE_PAYOUTS,
    GUARANTEED_VALUE,
    RESERVED_AMOUNT,
}
