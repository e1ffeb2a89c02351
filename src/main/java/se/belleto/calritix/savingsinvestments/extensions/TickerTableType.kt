package se.belleto.calritix.savingsinvestments.extensions

/**
 * The columns of an instrument's ticker row: the day's change with its range ([NORMAL], [LIST], [RECOMMENDATION]), its
 * turnover ([TURNOVER]), its change this year ([CHANGE_YTD]) or its dividend yield ([DIVIDEND_YIELD]); an option's bid
 * and ask with their quantities ([OPTION_LIST]).
 */
enum class TickerTableType {
    NORMAL,
    TURNOVER,
    LIST,
    RECOMMENDATION,
    CHANGE_YTD,
    DIVIDEND_YIELD,
    OPTION_LIST,
}
