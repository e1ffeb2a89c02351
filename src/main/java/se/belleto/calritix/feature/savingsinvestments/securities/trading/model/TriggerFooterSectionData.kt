package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType

/** What the order screen's footer says of a stop loss: it is said once all of it is entered ([isComplete]). */
data class TriggerFooterSectionData(
    val isTrailingStopLoss: Boolean,
    val tradeType: TradeOrderType?,
    val orderType: OrderInstructionType?,
    val price: String?,
    val currency: String?,
    val volume: Long?,
    val triggerPrice: String?,
    val validUntil: String?,
    val securityName: String?
) {
    fun isComplete(): Boolean = isTrailingStopLoss && tradeType != null && orderType != null && currency != null &&
        volume != null && triggerPrice != null && (price != null || orderType == OrderInstructionType.DOWNWARD_MARKET ||
        orderType == OrderInstructionType.UPWARD_MARKET)
}
