package se.belleto.calritix.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats dates in the patterns the screens show.
 */
object DateTimeUtil {

    /** A date pattern of the app. */
    sealed class Format(val pattern: String)

    /** Hours and minutes, e.g. 14:05. */
    object ShortTime : Format("HH:mm")

    fun formatDate(format: Format, date: Date): String =
        SimpleDateFormat(format.pattern, Locale("sv", "SE")).format(date)
}
