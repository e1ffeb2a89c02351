package se.belleto.calritix.common.util

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Dates as the bank writes them (yyyy-MM-dd). */
object DateUtil {

    /** Days from today to [date]: 0 today, negative for a day passed. */
    fun daysFromToday(date: String): Int = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.take(10))).toInt()
}
