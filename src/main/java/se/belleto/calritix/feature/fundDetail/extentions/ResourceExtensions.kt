/*
 * Formats values with string resources for the fund detail screen: SEK amounts, "value of" pairs,
 * and percentages that fall back to "—".
 */
package se.belleto.calritix.feature.fundDetail.extentions

import android.content.res.Resources
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil

fun Resources.formatSekAmount(amount: String?): String {
    return getString(R.string.generic_amount_sek_format, amount)
}

fun Resources.formatValueOf(value: String, valueOf: Int): String {
    return getString(R.string.fund_detail_generic_value_of_value, value, valueOf)
}

fun Resources?.formatPercent(percent: String?): String {
    val newPercent = StringUtil.formatStringToDoubleString(StringUtil.sanitizeNumber(percent))
        ?.replace(",", ".")
        ?.replace("%", "")

    // The input is only a validity check here: it is cleaned, commas become dots and "%" is
    // removed, and if the result is not a number, "—" is returned.
    newPercent?.toDoubleOrNull() ?: return "—"
    if (this == null) return "—"

    // The original percent string is formatted, not the cleaned one.
    return getString(R.string.generic_percent_format, percent)
}
