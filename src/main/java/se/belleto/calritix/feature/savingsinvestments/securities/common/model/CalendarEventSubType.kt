package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** The kind of a company's report in the financial calendar. */
enum class CalendarEventSubType { ANNUAL_REPORT, INTERIM_REPORT }
