package se.belleto.calritix.common.util

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Dates as the bank writes them (yyyy-MM-dd). */
object DateUtil {

    /** Days from today to [date]: 0 today, negative for a day passed. */
    fun daysFromToday(date: String): Int = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.take(10))).toInt()

    /** [date] (yyyy-MM-dd) as a calendar at the start of that day. */
    fun toCalendar(date: String): java.util.Calendar = java.util.Calendar.getInstance().apply {
        val day = LocalDate.parse(date.take(10))
        clear()
        set(day.year, day.monthValue - 1, day.dayOfMonth)
    }

    /** [date] as [toCalendar] gives it; null when there is no date or it is none. */
    @JvmStatic
    fun parseDate(date: String?): java.util.Calendar? = date?.let { runCatching { toCalendar(it) }.getOrNull() }

    /** [calendar]'s day as the bank writes it (yyyy-MM-dd). */
    @JvmStatic
    fun formatDate(calendar: java.util.Calendar): String =
        LocalDate.of(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH)).toString()

    /** Above 0 when [date] is after today, 0 today, below 0 before today or when there is no date. */
    fun compareWithToday(date: String?): Int = parseDate(date)?.let { daysFromToday(date!!) } ?: -1

    /** Whether [first] and [second] (yyyy-MM-dd, or longer) are the same day; false when either is missing. */
    fun isSameDate(first: String?, second: String?): Boolean =
        first != null && second != null && first.take(10) == second.take(10)

    /** Whether [first] and [second] lie in the same quarter of the same year (a Sparkonto Plus withdrawal period). */
    fun isSamePeriod(first: String?, second: String?): Boolean {
        if (first == null || second == null) return false
        val a = LocalDate.parse(first.take(10))
        val b = LocalDate.parse(second.take(10))
        return a.year == b.year && (a.monthValue - 1) / 3 == (b.monthValue - 1) / 3
    }
}
