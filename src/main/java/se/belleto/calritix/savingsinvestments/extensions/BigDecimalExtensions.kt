/*
 * Number helpers for BigDecimal prices and percentages, where a null receiver yields null or a
 * dash.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import java.math.BigDecimal

fun BigDecimal?.toPercent(): BigDecimal? = this?.multiply(BigDecimal("100.00"))

/**
 * Without an explicit minimum, the digits after the point are counted and at least 2 are kept, so
 * 1.5 gives 2 and 1.2345 gives 4; the value is then converted through a Double.
 */
fun BigDecimal?.formatDecimal(minimumFractionDigits: Int?): String? = this?.let { value ->
    val minimumFractionDigit = minimumFractionDigits ?: value.toPlainString()
        .substringAfter('.', "").length.let { if (it < 2) 2 else it }
    Convert.toDecimalString(minimumFractionDigit, value.toDouble())
}

fun BigDecimal?.formatPrice(currency: String?, hasTrailingCurrency: Boolean): String =
    formatDecimal(null)?.let { formattedNumber ->
        if (hasTrailingCurrency) {
            // A null currency becomes an empty string, which is how formatPriceWithDefaults drops
            // it.
            ResourcesUtil.getString(R.string.quote_last_price_value, formattedNumber, currency ?: "")!!
        } else {
            formattedNumber
        }
    } ?: "—"

// Bit 1 of the flags drops the currency, bit 2 shows it after the amount.
fun BigDecimal?.formatPriceWithDefaults(
    currency: String?,
    flags: Int,
): String = formatPrice(
    currency = currency.takeIf { (flags and 1) == 0 },
    hasTrailingCurrency = (flags and 2) != 0
)
