/*
 * Builds the text for a report's title from its localized kind and fiscal year; the section itself
 * adds no rows of its own.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventSubType

/**
 * Today's reports; [listener] is told of the report tapped. The companion names a report's kind.
 */
class TodaysReportsSection(val listener: (Unit) -> Unit) : Section() {

    companion object {
        fun reportTitle(type: CalendarEventSubType?, fiscalYear: String?): String {
            // A null year adds nothing, and a year such as "24" becomes " 24", so that it follows
            // the kind after a space.
            val yearStr = fiscalYear?.let { " $it" } ?: ""
            val typeStr = when (type) {
                CalendarEventSubType.ANNUAL_REPORT -> ResourcesUtil.getString(R.string.calendar_todays_reports_annual_report)
                // Any other type, including null, gives an empty kind, so the title may be just
                // the year with a leading space, or empty.
                CalendarEventSubType.INTERIM_REPORT -> ResourcesUtil.getString(R.string.calendar_todays_reports_interim_report)
                else -> ""
            }
            return "$typeStr$yearStr"
        }
    }
}
