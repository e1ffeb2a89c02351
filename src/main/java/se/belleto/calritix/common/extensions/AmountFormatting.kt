package se.belleto.calritix.common.extensions

import java.text.NumberFormat
import java.util.Locale

/** The amount as the app shows money: Swedish grouping, two decimals and "kr", e.g. "24 350,75 kr". */
fun Double.formatAmount(): String =
    NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }.format(this) + " kr"

/** The amount as the app shows money, e.g. "1 250,50 kr". */
fun Double.toFormattedAmount(): String = formatAmount()

fun Double.toAmountString(): String = se.belleto.calritix.common.util.Convert.toAmountString(this)

/** A whole amount of kronor with Swedish grouping and no unit, e.g. "1 500 000". */
fun Int.toFormattedAmount(): String = NumberFormat.getIntegerInstance(Locale.forLanguageTag("sv-SE")).format(this)
