/*
 * Builds the title and validity lines for an order-validation response. Both properties branch on
 * whether the response's order is a TSL order. A TSL order gets buy/sell-specific wording and a
 * validity stated in days, while others fall back to the instrument name and a valid-to date.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderValidationResponse

val OrderValidationResponse.orderTitle: String
  get() {
    // A missing order or a non-TSL order skips the branch. The title is then just the instrument
    // name, or an empty string if no name is present.
    return order?.takeIf { it.isTsl }
      ?.let {
        // Any order type other than BUY, including null, uses the sell title.
        val titleId = if (it.orderType == OrderType.BUY) {
          R.string.trading_input_screen_title_buy
        } else {
          R.string.trading_input_screen_title_sell
        }
        ResourcesUtil.getString(titleId, calculations?.instrumentNames?.name.orEmpty())
      }
      ?: calculations?.instrumentNames?.name.orEmpty()
  }

val OrderValidationResponse.validityText: String
  get() {
    // For TSL orders the period text is followed by a pluralized day count. For example,
    // validityDays 1 and 5 select different quantity forms of the same plural resource.
    return order?.takeIf { it.isTsl }
      ?.let {
        ResourcesUtil.getString(R.string.trading_input_tsl_valid_order_period) + " " +
          ApplicationContext.context!!.resources.getQuantityString(
            R.plurals.generic_days_quantity,
            it.validityDays,
            it.validityDays
          )
      }
      ?: ResourcesUtil.getString(R.string.trading_confirmation_order_details_valid_to_text, order?.validToDate)!!
  }
