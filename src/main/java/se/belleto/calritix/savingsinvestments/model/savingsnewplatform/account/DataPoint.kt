package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account

import java.math.BigDecimal

/** One point of an account's performance graph: the day (epoch milliseconds) and the change in percent since the period's start. */
data class DataPoint(
    val timestamp: Long,
    val value: BigDecimal,
)
