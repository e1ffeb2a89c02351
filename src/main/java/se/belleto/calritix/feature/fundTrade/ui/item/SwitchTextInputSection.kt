/*
 * Shows one amount input row for a fund switch, always with the REPLACE trade type, and rebuilds
 * that row whenever new amount data arrives. The init block adds a first row with unit ALL and
 * empty texts, so the section holds a row before any data comes. setAmountData then derives the
 * error text, shown value, helper text, input filter and keyboard type from the data's unit, and
 * replaces that row. The listener given to the constructor is handed to every row built, so typed
 * text reaches it whatever the unit.
 */
package se.belleto.calritix.feature.fundTrade.ui.item

import android.text.InputType

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.domian.model.FundTradeType
import se.belleto.calritix.feature.fundTrade.domian.model.SwitchFundAmountUnit
import se.belleto.calritix.feature.fundTrade.extentions.parseAmount
import se.belleto.calritix.feature.fundTrade.ui.model.FundAmountUiData
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.utils.DecimalMaxAmountInputFilter
import se.belleto.calritix.savingsinvestments.utils.InputFilterMinMax

internal class SwitchTextInputSection(
    private val amountChangeListener: (String) -> Unit
) : Section() {

    init {
        update(
            listOf(
                AmountTextInputItem(
                    tradeType = FundTradeType.REPLACE,
                    switchFundAmountUnit = SwitchFundAmountUnit.ALL,
                    amountChangeListener = amountChangeListener,
                    text = "",
                    helperText = ""
                )
            ),
            true
        )
    }

    fun setAmountData(data: FundAmountUiData) {
        // Error text exists only when showError is set: each of the three known units has its own
        // message, other units get the generic_empty string, and no error gives null.
        val errorText = if (data.showError) {
            when (data.unit) {
                SwitchFundAmountUnit.ABSOLUTE -> ResourcesUtil.getString(R.string.fund_trade_switch_fund_amount_absolute_error_text)
                SwitchFundAmountUnit.PERCENTAGE -> ResourcesUtil.getString(R.string.fund_trade_switch_fund_amount_percent_error_text)
                SwitchFundAmountUnit.SHARE -> ResourcesUtil.getString(R.string.fund_trade_switch_fund_amount_shares_error_text)
                else -> ResourcesUtil.getString(R.string.generic_empty)
            }
        } else {
            null
        }

        // The field matching the unit fills the input; any other unit falls back to absoluteValue.
        val amountContent = when (data.unit) {
            SwitchFundAmountUnit.ABSOLUTE -> {
                data.absoluteValue
            }

            SwitchFundAmountUnit.PERCENTAGE -> {
                data.percentValue
            }

            SwitchFundAmountUnit.SHARE -> {
                data.sharesValue
            }

            else -> data.absoluteValue
        }
        // Only share input gets a helper text, built from amountValue formatted as a decimal; all
        // other units get an empty helper.
        val helperText = if (data.unit == SwitchFundAmountUnit.SHARE) {
            ResourcesUtil.getFormattedString(
                R.string.fund_trade_sell_amount_shares_helper,
                data.amountValue.formatDecimal()
            )
        } else {
            ""
        }

        // Shares are capped by a decimal filter on amountValue; percentages pass maxValue to toInt
        // directly; every other unit runs maxValue through parseAmount before toInt.
        val filter = if (data.unit == SwitchFundAmountUnit.SHARE) {
            DecimalMaxAmountInputFilter(data.amountValue)
        } else if (data.unit == SwitchFundAmountUnit.PERCENTAGE) {
            InputFilterMinMax(data.maxValue.toInt())
        } else {
            InputFilterMinMax(data.maxValue.parseAmount().toInt())
        }

        // Only share input adds the decimal flag, so the other units take whole numbers only.
        val keyboardType = if (data.unit == SwitchFundAmountUnit.SHARE) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else InputType.TYPE_CLASS_NUMBER
        // Swaps in the rebuilt row; with a single row, each call replaces the previous one.
        update(listOf(
            AmountTextInputItem(
                tradeType = FundTradeType.REPLACE,
                switchFundAmountUnit = data.unit,
                amountChangeListener = amountChangeListener,
                text = amountContent,
                helperText = helperText,
                inputFilter = filter,
                errorText = errorText,
                keyboardType = keyboardType,
            )
        ), true)
    }
}
