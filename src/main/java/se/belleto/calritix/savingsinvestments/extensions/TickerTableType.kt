package se.belleto.calritix.savingsinvestments.extensions

/** The columns of an instrument's ticker row: the day's change with its range ([NORMAL], [LIST]) or its turnover ([TURNOVER]). */
enum class TickerTableType {
    NORMAL,
    TURNOVER,
    LIST,
}
