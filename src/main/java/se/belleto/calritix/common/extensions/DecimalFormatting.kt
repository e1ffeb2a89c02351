package se.belleto.calritix.common.extensions

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

private fun twoDecimals(): NumberFormat =
    NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

/** The number as the app shows a value or a change in percent: Swedish grouping, two decimals, e.g. "12,50". */
fun BigDecimal.toDisplayString(): String = twoDecimals().format(this)

/** As [BigDecimal.toDisplayString], for a chart's float value. */
fun Float.toDecimalString(): String = twoDecimals().format(this)
