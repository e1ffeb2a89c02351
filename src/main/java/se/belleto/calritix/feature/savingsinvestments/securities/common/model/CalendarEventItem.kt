package se.belleto.calritix.feature.savingsinvestments.securities.common.model

import java.math.BigDecimal

/**
 * A coming event of a security's calendar as the bank gives it: a dividend ([amount] in [currency] a share, its
 * ex-date [date] and [paymentDate]) or another event on [date]; [period] is a report's period (e.g. "Q4").
 */
data class CalendarEventItem(
    val type: CalendarEventType? = null,
    val subType: CalendarEventSubType? = null,
    val date: String? = null,
    val paymentDate: String? = null,
    val amount: BigDecimal? = null,
    val currency: String? = null,
    val period: String? = null,
)
