package se.belleto.calritix.savingsinvestments.model

import java.math.BigDecimal

/** The customer's price alerts on an instrument, as the bank sends them. */
data class RemotePriceAlerts(val alerts: List<RemotePriceAlert> = emptyList())

/** One price alert: it triggers when the price is [conditionType] the [targetPrice], until [validUntil] (yyyy-MM-dd). */
data class RemotePriceAlert(
    val id: String,
    val name: String?,
    val conditionType: RemotePriceAlertConditionType,
    val targetPrice: RemotePriceAlertPrice,
    val validUntil: String?,
)

/** A price alert's limit and its currency. */
data class RemotePriceAlertPrice(val value: BigDecimal, val currency: String?)

enum class RemotePriceAlertConditionType {
    GREATER_THAN_OR_EQUAL,
    LESS_THAN_OR_EQUAL,
}
