package se.belleto.calritix.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats dates and times as the app shows them. */
object DateTimeUtil {
    /** Hours and minutes, e.g. "14:05". */
    const val ShortTime = "HH:mm"

    /** A named date layout; [pattern] is its [SimpleDateFormat] pattern. */
    class DateTimeFormat(val pattern: String)

    /** A date, e.g. "2026-12-14". */
    val ShortDate = DateTimeFormat("yyyy-MM-dd")

    /** A date without separators, e.g. "20261214". */
    val Compact = DateTimeFormat("yyyyMMdd")

    /** A time with seconds, e.g. "14:05:09". */
    val MediumTime = DateTimeFormat("HH:mm:ss")

    /** Day and short month name, e.g. "14 dec." (the charts' axes drop the dot). */
    val PresentationMonthAndDayOnlyShortForm = DateTimeFormat("d MMM")

    /** ISO date and time with an offset, e.g. "2026-12-14T14:05:09+01:00". */
    val IsoWithTimezone = DateTimeFormat("yyyy-MM-dd'T'HH:mm:ssXXX")

    /** e.g. "2026-12-14T14:05:09Z". */
    val IsoWithoutMillisecondsWithTimezone = DateTimeFormat("yyyy-MM-dd'T'HH:mm:ssX")

    /** "2025-05-31T12:00:00": ISO date and time without milliseconds and zone. */
    val IsoWithoutMilliseconds = DateTimeFormat("yyyy-MM-dd'T'HH:mm:ss")

    /** e.g. "2026-12-14T14:05:09.123Z". */
    val IsoWithMillisecondsZulu = DateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")

    /** e.g. "2026-12-14T14:05:09.123+01:00". */
    val IsoWithMillisecondsAndTimezone = DateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    /** A day, month and year, e.g. "05 dec. 2026". */
    val PresentationDateWithoutTime = DateTimeFormat("dd MMM yyyy")

    /** A month and year, e.g. "december 2026". */
    val PresentationDateWithoutTimeAndDay = DateTimeFormat("MMMM yyyy")

    /** A year and month, e.g. "2027-08" (a card's expiry as the bank gives it). */
    val DateWithOnlyYearAndMonth = DateTimeFormat("yyyy-MM")

    /** A month and year, e.g. "08-27" (a card's expiry as the card shows it). */
    val DateWithOnlyMonthAndYearDashSeparator = DateTimeFormat("MM-yy")

    fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun formatDate(pattern: String, date: Date): String = format(pattern, date)

    fun formatDate(format: DateTimeFormat, date: Date): String = format(format.pattern, date)

    /** [date] in [format], or [fallback] when there is no date. */
    fun formatDate(format: DateTimeFormat, date: Date?, fallback: String): String =
        date?.let { formatDate(format, it) } ?: fallback

    /** [date] in [format], or [fallback] when there is no date. */
    @JvmName("formatDateOrFallback")
    fun formatDate(format: DateTimeFormat, date: Date?, fallback: String?): String? =
        date?.let { formatDate(format, it) } ?: fallback

    /** [text] read in [format] (in [timeZone], else the device's), or null when it does not fit. */
    fun parseDate(text: String?, timeZone: TimeZone?, format: DateTimeFormat): Date? {
        if (text == null) return null
        val parser = SimpleDateFormat(format.pattern, Locale.getDefault()).apply {
            isLenient = false
            timeZone?.let { this.timeZone = it }
        }
        return try {
            parser.parse(text)
        } catch (e: ParseException) {
            null
        }
    }
}

/** This text read in [format], or null. */
fun String?.toDateOrNull(timeZone: TimeZone?, format: DateTimeUtil.DateTimeFormat): Date? =
    DateTimeUtil.parseDate(this, timeZone, format)
