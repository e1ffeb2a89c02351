package se.belleto.calritix.common.util

import java.text.NumberFormat
import java.util.Locale

/** The app's number formats. */
object Convert {
    /** An amount as the app shows it: Swedish grouping, no more than two decimals, e.g. "1 250,5". */
    val amountFormat: NumberFormat
        get() = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply { maximumFractionDigits = 2 }

    /** [value] as a number ("1 250,50" too); NaN when it is none. */
    @JvmStatic
    fun toDouble(value: String?): Double =
        value?.filterNot { it.isWhitespace() }?.replace(',', '.')?.toDoubleOrNull() ?: Double.NaN
}
