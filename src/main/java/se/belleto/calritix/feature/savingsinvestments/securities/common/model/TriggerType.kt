package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** When a price alert (or a stop order) triggers: when the price reaches its limit from below or from above. */
enum class TriggerType {
    ON_OR_ABOVE,
    ON_OR_UNDER,
}
