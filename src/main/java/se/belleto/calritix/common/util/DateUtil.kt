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
}
