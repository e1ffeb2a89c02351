package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** The kind of an event in a company's calendar: a report, a dividend or a general meeting. */
enum class CalendarEventSubType {
    ANNUAL_REPORT, INTERIM_REPORT, ORDINARY_DIVIDEND, EXTRA_DIVIDEND, ANNUAL_GENERAL_MEETING, EXTRAORDINARY_GENERAL_MEETING
}
