/*
 * Lists the guided-tour tooltips, pairing each one with a name string and with the title and body
 * string resources used to show it.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.tooltip

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class TipsName(val completeName: String, @JvmField @StringRes val title: Int, @JvmField @StringRes val body: Int) {
    PERFORMANCE(
        "SAVINGS_GUIDED_TOUR_PERFORMANCE_ANDROID",
        title = R.string.performance_tooltip_title,
        body = R.string.performance_tooltip_body
    ),
    WHN_BUY(
        "SAVINGS_GUIDED_TOUR_BUY_FUND_ANDROID",
        title = R.string.fund_trade_whn_buy_tooltip_title,
        body = R.string.fund_trade_whn_buy_tooltip_body
    ),
    WHN_SELL(
        "SAVINGS_GUIDED_TOUR_SELL_FUND_ANDROID",
        title = R.string.fund_trade_whn_sell_tooltip_title,
        body = R.string.fund_trade_whn_sell_tooltip_body
    ),
    SWITCH(
        "SAVINGS_GUIDED_TOUR_SWITCH_FUND_ANDROID",
        title = R.string.fund_trade_switch_tooltip_title,
        body = R.string.fund_trade_switch_tooltip_body
    ),
    UNKNOWN("", title = R.string.generic_empty, body = R.string.generic_empty);

    /**
     * The empty companion gives TipsName.Companion as a receiver that extension functions can
     * target.
     */
    companion object
}
