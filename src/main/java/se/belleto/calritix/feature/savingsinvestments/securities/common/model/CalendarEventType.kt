package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** The two tables of a security's calendar: its dividends and its other corporate events. */
enum class CalendarEventType { DIVIDEND, EVENT }
