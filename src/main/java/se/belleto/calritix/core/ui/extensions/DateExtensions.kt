package se.belleto.calritix.core.ui.extensions

import java.util.Calendar
import java.util.Date

/** The date falls on today (device time). */
val Date.isToday: Boolean get() = isDaysFromToday(0)

/** The date falls on tomorrow (device time). */
val Date.isTomorrow: Boolean get() = isDaysFromToday(1)

private fun Date.isDaysFromToday(days: Int): Boolean {
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
    val date = Calendar.getInstance().apply { time = this@isDaysFromToday }
    return day.get(Calendar.YEAR) == date.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)
}
