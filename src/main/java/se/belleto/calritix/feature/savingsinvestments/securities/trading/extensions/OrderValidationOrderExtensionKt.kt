/*
 * Derives display strings from a validated order: the price line, the trailing-stop trigger
 * condition and trigger date, and a check that the order currency matches its instrument. Each
 * string is built by combining resource strings with fields read from the order.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderValidationOrder
import se.belleto.calritix.general.model.PriceType
import se.belleto.calritix.general.model.notifications.TriggerType

fun OrderValidationOrder.getOrderPriceText(): String {
  // A market-price order returns the fixed market-price text, so its price and price type are
  // never read.
  if (isMarketPrice) return ResourcesUtil.getString(R.string.trading_confirmation_order_details_market_price_text)!!

  val amount = price
  // A percent price gets a "%" suffix, and any other price type gets the instrument's currency.
  // For example, price 12.5 in SEK is formatted with 12.5 and "SEK". The currency is null when
  // instrumentKey is null.
  val priceData = if (PriceType.PERCENT == priceType) {
    "%"
  } else {
    instrumentKey?.currency
  }

  return ResourcesUtil.getString(R.string.quote_last_price_value, amount, priceData)!!
}

val OrderValidationOrder.tslConditionText: String
  get() {
    // Only ON_OR_ABOVE selects the bullish wording. Any other trigger type, including null, falls
    // to the bearish text.
    val res = if (triggerType == TriggerType.ON_OR_ABOVE) {
      R.string.trading_input_tsl_condition_bullish
    } else {
      R.string.trading_input_tsl_condition_bearish
    }

    // The trigger value is appended after a single space, following the condition text.
    return ResourcesUtil.getString(res) + " " + triggerValue
  }

val OrderValidationOrder.tslTriggerDateText: String
  get() {
    return ResourcesUtil.getString(R.string.trading_input_tsl_trigger_date_hint) + " $triggerDate"
  }

// A missing order counts as a match; otherwise the order currency must be set and equal the instrument's
fun OrderValidationOrder?.isSameInstrument(): Boolean {
  // Two null currencies do not count as a match, because the order currency must be non-null.
  return this == null || (currency != null && currency == instrumentKey?.currency)
}
