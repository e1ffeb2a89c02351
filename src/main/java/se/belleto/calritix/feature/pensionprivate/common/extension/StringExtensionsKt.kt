/*
 * String helpers that parse locale-style numbers, append currency, value and percent suffixes, and
 * turn ISO date strings into presentation text or month name resources.
 */
@file:JvmName("StringExtensionsKt")

package se.belleto.calritix.feature.pensionprivate.common.extension

import androidx.annotation.StringRes
import java.text.SimpleDateFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil

/**
 * Commas become dots and Unicode space separators are removed, so "1 234,5" parses to 1234.5. Text
 * that still fails to parse, such as "abc", gives 0.0.
 */
fun String.parseDoubleOrZero(): Double {
    return this
        .replace(",", ".")
        .replace("\\p{Zs}+".toRegex(), "")
        .toDoubleOrNull() ?: 0.0
}

/**
 * Uses the same normalisation as parseDoubleOrZero, but a failed parse gives null.
 */
fun String.parseDoubleOrNull(): Double? {
    return this
        .replace(",", ".")
        .replace("\\p{Zs}+".toRegex(), "")
        .toDoubleOrNull()
}

fun String?.formatCurrencySuffix(
    showCurrencyCodeIfSek: Boolean
): String {
    val sekCurrencyCode = "SEK"

    // Null gives a dash. SEK shows its code only when asked and otherwise uses the value suffix
    // resource. Any other code gets a leading space so it sits apart from the amount.
    return when {
        this == null -> "—"
        this == sekCurrencyCode && showCurrencyCodeIfSek -> " $this"
        this == sekCurrencyCode -> ResourcesUtil.getString(R.string.pension_holdings_value_suffix)
        else -> " $this"
    }
}

fun String?.formatDateLong(): String? {
    val dateFormatStringIso = "yyyy-MM-dd"

    // Null stays null. Input that does not match yyyy-MM-dd makes SimpleDateFormat.parse throw
    // ParseException.
    return this?.let { input ->
        val date = SimpleDateFormat(
            dateFormatStringIso,
            Locale.getDefault()
        ).parse(input)
        DateTimeUtil.formatDate(
            DateTimeUtil.PresentationDateWithoutTimeAndDay,
            date,
            "—"
        )
    }
}

fun String?.formatDateShort(): String? {
    val dateFormatStringIso = "yyyy-MM-dd"

    return this?.let { input ->
        val date = SimpleDateFormat(
            dateFormatStringIso,
            Locale.getDefault()
        ).parse(input)
        // Strips leading zeros from the formatted text, so "05" becomes "5". The lookahead keeps
        // one zero when nothing else follows, so "00" becomes "0".
        DateTimeUtil
            .formatDate(
                DateTimeUtil.PresentationDateWithoutTime,
                date,
                "—"
            )
            .replaceFirst(
                "^0+(?!$)".toRegex(),
                ""
            )
    }
}

fun String?.formatIsoDateTime(): String? {
    val dateTimeIsoFormatString = "yyyy-MM-dd HH:mm"
    // Returns null when parseDate yields null. Otherwise the date is reformatted as date plus
    // hours and minutes in the default time zone.
    val date = DateTimeUtil.parseDate(
        this,
        null,
        DateTimeUtil.IsoWithoutMilliseconds
    )

    return date?.let { SimpleDateFormat(dateTimeIsoFormatString, Locale.getDefault()).format(it) }
}

@StringRes
fun String?.parseMonthNameRes(): Int? {
    // Only the length is checked: the input must have exactly ten characters, and characters 5 and
    // 6 are read as the month. "04" gives index 3, which is April. A non-digit month makes toInt
    // throw NumberFormatException.
    val length = 10
    val fromIncl = 5
    val toExcl = 7

    return this?.let { input ->
        return if (input.length != length) null
        else return (input.substring(fromIncl, toExcl).toInt() - 1).monthNameRes()
    }
}

/**
 * Numeric text is reformatted with two decimals and other text is kept as is; the value suffix is
 * appended in both cases, and null stays null.
 */
fun String?.appendValueSuffix(): String? =
    this?.let { (it.parseDoubleOrNull()?.let(Convert::formattedNumberWithTwoDecimals) ?: it) + ResourcesUtil.getString(R.string.pension_holdings_value_suffix) }
/**
 * Empty text gets no sign, which avoids showing a lone percent.
 */
fun String.appendPercent() = when {
    isNotEmpty() -> "$this %"
    else -> this
}
