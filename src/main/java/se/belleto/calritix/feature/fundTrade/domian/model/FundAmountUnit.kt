/*
 * Lists the ways a fund sell amount can be entered, each with string resources for its label, hint
 * and suffix, exposed through AmountUnit. HALF and ALL carry fixed percentages and use the empty
 * string resource for both hint and suffix.
 */
package se.belleto.calritix.feature.fundTrade.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class FundAmountUnit(
    @StringRes override val text: Int,
    @StringRes private val hint: Int,
    @StringRes override val suffix: Int,
    private val percentValue: Double? = null

) : AmountUnit {
    ABSOLUTE(
        text = R.string.generic_amount,
        hint = R.string.fund_trade_sell_amount_absolute_hint,
        suffix = R.string.generic_sek,
    ),
    PERCENTAGE(
        text = R.string.fund_trade_sell_percentage,
        hint = R.string.fund_trade_sell_amount_percentage_hint,
        suffix = R.string.generic_change_percent,
    ),
    HALF(
        text = R.string.fund_trade_sell_amount_half,
        hint =  R.string.generic_empty,
        suffix =  R.string.generic_empty,
        percentValue = 50.0
    ),
    /**
     * SHARE sets 0.0 explicitly, which gives the same percent as the null default on ABSOLUTE and
     * PERCENTAGE.
     */
    SHARE(
        text = R.string.fund_trade_sell_amount_shares,
        hint =  R.string.fund_trade_sell_amount_share_hint,
        suffix =  R.string.generic_empty,
        percentValue = 0.0
    ),
    ALL(
        text = R.string.fund_trade_amount_unit_all,
        hint =  R.string.generic_empty,
        suffix =  R.string.generic_empty,
        percentValue = 100.0
    );

    /**
     * Falls back to 0.0 when no value is stored. For example, ABSOLUTE gives 0.0, HALF gives 50.0
     * and ALL gives 100.0.
     */
    val percent: Double
        get() = percentValue ?: 0.0

    /**
     * The trade type is ignored, so each unit always returns its own hint.
     */
    override fun getHint(type: FundTradeType): Int = hint

    /**
     * Compares enum identity, so a unit from another AmountUnit enum is never selected.
     */
    override fun isSelected(unit: AmountUnit): Boolean = this == unit
}
