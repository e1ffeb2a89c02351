package se.belleto.calritix.feature.transferlimitsadministration.common

import java.util.Locale
import se.belleto.calritix.common.util.DateTimeUtil

/** Shows the bank's ISO dates and times of a pending change ("2026-12-17T14:30" -> "17 dec. 2026 14:30"). */
object TransferLimitsDateUtil {
    private val swedish = Locale("sv", "SE")

    /** The date and, when the bank gives one, the time of [isoDateTime]; the text itself when it is no ISO date. */
    fun format(isoDateTime: String): String {
        val date = formatDate(isoDateTime)
        val time = isoDateTime.substringAfter('T', "").take(5)
        return if (time.length == 5) "$date $time" else date
    }

    /** The date of [isoDateTime] ("17 dec. 2026"); the text itself when it is no ISO date. */
    fun formatDate(isoDateTime: String): String {
        val date = DateTimeUtil.parseDate(isoDateTime.take(10), null, DateTimeUtil.ShortDate) ?: return isoDateTime
        return java.text.SimpleDateFormat(DateTimeUtil.PresentationDateWithoutTime.pattern, swedish).format(date)
    }
}
