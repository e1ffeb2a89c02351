/*
 * Lists the amount units for a fund switch, mirroring the sell units but with switch-specific
 * label and hint resources. HALF and ALL carry fixed percentages of 50 and 100.
 */
package se.belleto.calritix.feature.fundTrade.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class SwitchFundAmountUnit(
    @StringRes override val text: Int,
    @StringRes private val hint: Int,
    @StringRes override val suffix: Int,
    private val percentValue: Double? = null

) : AmountUnit {
    ABSOLUTE(
        text = R.string.generic_amount,
        hint = R.string.fund_trade_switch_fund_amount_absolute,
        suffix = R.string.generic_sek,
    ),
    PERCENTAGE(
        text = R.string.generic_percent,
        hint = R.string.fund_trade_switch_fund_amount_percent,
        suffix = R.string.generic_change_percent,
    ),
    HALF(
        text = R.string.fund_trade_switch_fund_amount_half,
        hint =  R.string.generic_empty,
        suffix =  R.string.generic_empty,
        percentValue = 50.0
    ),
    /**
     * Here SHARE passes no percentValue, unlike the sell version. Its percent still resolves to
     * 0.0 through the null fallback.
     */
    SHARE(
        text = R.string.fund_trade_switch_fund_amount_shares,
        hint =  R.string.fund_trade_switch_fund_share_to_switch,
        suffix =  R.string.generic_empty,
    ),
    ALL(
        text = R.string.fund_trade_amount_unit_all,
        hint =  R.string.generic_empty,
        suffix =  R.string.generic_empty,
        percentValue = 100.0
    );

    /**
     * A null percentValue maps to 0.0, so ABSOLUTE, PERCENTAGE and SHARE all read 0.0.
     */
    val percent: Double
        get() = percentValue ?: 0.0

    /**
     * The hint does not depend on the trade type passed in.
     */
    override fun getHint(type: FundTradeType): Int = hint

    /**
     * Enum identity check, so a FundAmountUnit argument never matches here.
     */
    override fun isSelected(unit: AmountUnit): Boolean = this == unit
}
