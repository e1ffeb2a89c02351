package se.belleto.calritix.savingsinvestments.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The order a market list is sorted in, as the bank's market lists take it (`field:direction`). */
enum class SortOrder(private val sortField: String, private val descending: Boolean, @StringRes private val stringRes: Int) {
    CHANGE_ONE_DAY_DESC("changeOneDayPct", true, R.string.market_sort_change_one_day_desc),
    CHANGE_ONE_DAY_ASC("changeOneDayPct", false, R.string.market_sort_change_one_day_asc),
    TURNOVER_DESC("turnover", true, R.string.market_sort_turnover_desc),
    CHANGE_YTD_DESC("changeYearToDatePct", true, R.string.market_sort_change_ytd_desc),
    DIVIDEND_YIELD_DESC("dividendYield", true, R.string.market_sort_dividend_yield_desc),
    NAME_ASC("name", false, R.string.market_sort_name_asc);

    val isTurnover: Boolean get() = sortField == "turnover"
    val isChangeYtd: Boolean get() = sortField == "changeYearToDatePct"
    val isDividendYield: Boolean get() = sortField == "dividendYield"

    @StringRes
    fun toStringResource(): Int = stringRes

    /** The order as the bank's market list takes it, e.g. "changeOneDayPct:desc". */
    fun toSortOrder(): String = "$sortField:${if (descending) "desc" else "asc"}"
}
