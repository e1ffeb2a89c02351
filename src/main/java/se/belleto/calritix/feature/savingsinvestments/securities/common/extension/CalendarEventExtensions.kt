package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.calendar.viewmodel.CalendarEvent
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventSubType

/** The date as the bank gives it (ÅÅÅÅ-MM-DD), or a dash where there is none. */
fun String?.toDisplayString(): String = this ?: "\u2014"

/** The identifier an order of the event's security is placed with. */
fun CalendarEvent.toOrderIdentifier(): String? = securityId

/** The name of an event of the kind; where the bank names no kind, that of [default], else "Övrigt". */
@StringRes
fun CalendarEventSubType?.eventDateRes(@StringRes default: Int?): Int = when (this) {
    CalendarEventSubType.ANNUAL_REPORT -> R.string.calendar_todays_reports_annual_report
    CalendarEventSubType.INTERIM_REPORT -> R.string.calendar_todays_reports_interim_report
    CalendarEventSubType.ORDINARY_DIVIDEND -> R.string.security_calendar_ordinary_dividend
    CalendarEventSubType.EXTRA_DIVIDEND -> R.string.security_calendar_extra_dividend
    CalendarEventSubType.ANNUAL_GENERAL_MEETING -> R.string.security_calendar_annual_general_meeting
    CalendarEventSubType.EXTRAORDINARY_GENERAL_MEETING -> R.string.security_calendar_extraordinary_general_meeting
    null -> default ?: R.string.security_calendar_other
}
