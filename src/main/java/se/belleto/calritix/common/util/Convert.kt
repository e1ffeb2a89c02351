package se.belleto.calritix.common.util

import java.text.NumberFormat
import java.util.Locale

/** The app's number formats. */
object Convert {
    /** The name of [month] (0 = January, as [java.util.Calendar] counts) in the app's language, e.g. "januari". */
    fun monthName(month: Int, context: android.content.Context): String =
        java.text.DateFormatSymbols(Locale.forLanguageTag("sv-SE")).months[month]

    /** An amount as the app shows it: Swedish grouping, no more than two decimals, e.g. "1 250,5". */
    val amountFormat: NumberFormat
        get() = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply { maximumFractionDigits = 2 }

    /** [value] with at least [minimumFractionDigits] decimals, in the Swedish form of [amountFormat], e.g. "112,40". */
    fun toDecimalString(minimumFractionDigits: Int, value: Double): String =
        NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
            this.minimumFractionDigits = minimumFractionDigits
            maximumFractionDigits = maxOf(minimumFractionDigits, 2)
        }.format(value)

    /** A number as the app shows it, in the same Swedish form as [amountFormat]. */
    val numberFormat: NumberFormat
        get() = amountFormat

    /** [value] as a whole number, or [fallback] when there is none or it is not one. */
    @JvmStatic
    fun toInt(fallback: Int, value: String?): Int = value?.trim()?.toIntOrNull() ?: fallback

    /** An amount the bank sent as text ("1 250,50" too), see [toDouble]. */
    @JvmStatic
    fun parseAmount(value: String?): Double = toDouble(value)

    /** A share or rate as the app shows it: Swedish decimal comma, no more than two decimals, e.g. "12,5". */
    val decimalFormat: NumberFormat
        get() = amountFormat

    /** [value] as the app shows it, with no decimals, e.g. "1 251". */
    fun toText(value: Double): String? = amountFormat.apply { maximumFractionDigits = 0 }.format(value)

    /** [value] with two decimals, e.g. "1 250,50". */
    fun formattedNumberWithTwoDecimals(value: Double): String = amountFormat.apply { minimumFractionDigits = 2 }.format(value)

    /** [value] as an amount is shown, see [amountFormat]. */
    fun formatDouble(value: Double): String = amountFormat.format(value)

    /** [value] as an amount is shown, see [amountFormat]. */
    fun formatAmount(value: Number): String = amountFormat.format(value)

    /** An amount as the customer types it into an amount field: no grouping, a decimal comma, e.g. "1250,5". */
    fun toAmountString(value: Double): String = amountFormat.apply { isGroupingUsed = false }.format(value)

    /** A whole number with Swedish grouping, e.g. "25 000". */
    fun formatNumber(value: Int): String = amountFormat.format(value)

    /** Whether two dates written in one layout name the same day (their first ten characters agree). */
    fun isSameDate(first: String?, second: String?): Boolean =
        first != null && second != null && first.take(10) == second.take(10)

    /** The day of a date the bank sent ("2026-12-14", a time after it too) as the app shows dates. */
    fun formatDate(date: String): String = date.take(10)

    /** Whether the day of [date] is the day before that of [today] (both as the bank writes dates, "2026-12-14..."). */
    fun isDayBefore(date: String?, today: String?): Boolean {
        val day = runCatching { java.time.LocalDate.parse(date!!.take(10)) }.getOrNull() ?: return false
        val current = runCatching { java.time.LocalDate.parse(today!!.take(10)) }.getOrNull() ?: return false
        return day.plusDays(1) == current
    }

    /** The day of a date the bank sent in short form, e.g. "14 dec." for "2026-12-14". */
    fun formatShortDate(date: String): String =
        runCatching {
            java.time.LocalDate.parse(date.take(10))
                .format(java.time.format.DateTimeFormatter.ofPattern("d MMM", Locale.forLanguageTag("sv-SE")))
        }.getOrDefault(date.take(10))

    /** The time of day of a date and time the bank sent ("2026-12-14T09:30:00"), e.g. "09:30"; empty when it has none. */
    fun formatTime(dateTime: String): String =
        dateTime.substringAfter('T', "").take(5)

    /** Whether two instants (epoch millis) fall on the same calendar day here. */

    fun isSameDay(first: Long, second: Long): Boolean {
        val a = java.util.Calendar.getInstance().apply { timeInMillis = first }
        val b = java.util.Calendar.getInstance().apply { timeInMillis = second }
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR) &&
            a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR)
    }

    /** [value] as a number ("1 250,50" too); NaN when it is none. */
    @JvmStatic
    fun toDouble(value: String?): Double =
        value?.filterNot { it.isWhitespace() }?.replace(',', '.')?.toDoubleOrNull() ?: Double.NaN

    /** The decimals a number written as [text] shows ("1.125": 3, "12": 0). */
    fun countDecimals(text: String): Int = text.substringAfter('.', "").trimEnd('0').length
}
