package se.belleto.calritix.feature.savingsinvestments.securities.trading.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.isDownwardStopTrigger
import se.belleto.calritix.savingsinvestments.extensions.isMarketPrice
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType

/** The stop loss in words: when the price reaches the trigger, buy or sell the volume at the price (or the market's) until the last day. */
fun buildTriggerText(
    tradeType: TradeOrderType?,
    triggerPrice: String,
    currency: String,
    orderType: OrderInstructionType,
    validUntil: String?,
    price: String,
    securityName: String,
    volume: String
): String = ResourcesUtil.getString(
    R.string.trading2_tsl_footer_text,
    ResourcesUtil.getString(if (orderType.isDownwardStopTrigger()) R.string.trading2_tsl_below else R.string.trading2_tsl_above),
    "$triggerPrice $currency",
    ResourcesUtil.getString(if (tradeType == TradeOrderType.BUY) R.string.generic_buy else R.string.generic_sell).lowercase(),
    volume,
    securityName,
    if (orderType.isMarketPrice()) ResourcesUtil.getString(R.string.investment_order_market_price) else "$price $currency",
    validUntil.orEmpty()
)
