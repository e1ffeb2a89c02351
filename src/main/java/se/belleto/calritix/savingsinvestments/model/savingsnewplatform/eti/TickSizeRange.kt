package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import java.math.BigDecimal

/** A range of prices ([fromValue] to [toValue]) in which a price is a multiple of [tickSize], with [numberOfDecimals]. */
data class TickSizeRange(
    val fromValue: BigDecimal,
    val toValue: BigDecimal,
    val tickSize: BigDecimal,
    val numberOfDecimals: Int,
    val formattedTickSize: String
)
