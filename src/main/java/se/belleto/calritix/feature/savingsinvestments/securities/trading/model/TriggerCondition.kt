package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

/** Whether a stop loss triggers when the price reaches or rises above, or reaches or falls below, its trigger price. */
enum class TriggerCondition {
    ON_OR_ABOVE,
    ON_OR_BELOW
}
