package se.belleto.calritix.feature.transactions.category.viewmodel

import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** A period of [monthCount] whole months that ends with the month [lastMonth] ("2025-05"). */
data class IncomePeriod(val lastMonth: String, val monthCount: Int)

/** The period as months, e.g. "december – maj" for six months up to May, "maj" for May alone. */
fun IncomePeriod.formatIncomePeriod(): String {
    val last = YearMonth.parse(lastMonth)
    val first = last.minusMonths((monthCount - 1).toLong())
    val locale = Locale.forLanguageTag("sv")
    return listOf(first, last).distinct().joinToString(" – ") { it.month.getDisplayName(TextStyle.FULL_STANDALONE, locale) }
}
