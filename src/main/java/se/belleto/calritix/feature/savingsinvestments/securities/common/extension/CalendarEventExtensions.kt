package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import se.belleto.calritix.feature.savingsinvestments.calendar.viewmodel.CalendarEvent

/** The date as the bank gives it (ÅÅÅÅ-MM-DD), or a dash where there is none. */
fun String?.toDisplayString(): String = this ?: "\u2014"

/** The identifier an order of the event's security is placed with. */
fun CalendarEvent.toOrderIdentifier(): String? = securityId
