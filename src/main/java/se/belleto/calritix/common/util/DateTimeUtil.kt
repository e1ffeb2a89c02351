package se.belleto.calritix.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats dates and times as the app shows them. */
object DateTimeUtil {
    /** Hours and minutes, e.g. "14:05". */
    const val ShortTime = "HH:mm"

    fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
