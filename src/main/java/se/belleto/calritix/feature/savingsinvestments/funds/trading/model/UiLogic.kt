/*
 * Derives the texts and flags shown on the fund-trading screens from three shared sources.
 * tradingLogic supplies the order type and account state, requestCache the latest validation
 * response and market data, and userDataCache the user's choices such as amount unit, selected
 * account, recurring order and immediate start. Most methods branch first on the order type and
 * then on the amount unit. They return a string resource, formatted text, or null when a row
 * should have no text. Nothing is stored: each call reads the current cache values, so results
 * follow the caches as they change.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import android.os.Build

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.ui.utils.OakText

internal class UiLogic(
    val tradingLogic: TradingLogic,
    val requestCache: RequestCache,
    val userDataCache: UserDataCache,
) {

    /**
     * BUY and both allocation types take cash from the account. Every other type, such as SELL or
     * REPLACE, saves cash to it.
     */
    fun getAccountCashLabel(): OakText {
        return when (tradingLogic.orderCache.orderType) {
            FundOrderType.BUY,
            FundOrderType.EDIT_REGULAR_ALLOCATION,
            FundOrderType.BUY_ALLOCATION -> OakText(R.string.sni_fund_trading_account_cash_taken_from)
            else -> OakText(R.string.sni_fund_trading_account_cash_saved_to)
        }
    }

    fun getAccountAmountText(): OakText? {
        // A sale or switch names the holding's account, whose cash the flow does not know.
        if (tradingLogic.isAccountNameVisible) return null
        val selectedAccount = userDataCache.selectedAccount.value
        // Null when the user has no accounts or none is selected. Otherwise the result is the
        // account balance formatted with its currency.
        return if (!tradingLogic.hasNoAccounts && selectedAccount != null) OakText(AmountCurrency.getFormattedString(selectedAccount.balance, selectedAccount.currency)) else null
    }

    fun getTitleRes(): Int {
        val orderCache = tradingLogic.orderCache

        // For any order that is neither a sale nor a switch, the edit heading is chosen only when
        // the intent carries a permanent transfer with a non-empty id. A null or empty id gives
        // the buy title.
        return when (orderCache.orderType) {
            FundOrderType.SELL -> R.string.sni_fund_sell_title
            FundOrderType.REPLACE -> R.string.sni_fund_switch_title
            else -> {
                val transferId = orderCache.intent?.permanentTransfer?.id
                if (!transferId.isNullOrEmpty()) {
                    R.string.sni_fund_edit_recurring_fund_order_heading
                } else {
                    R.string.sni_fund_buy_title
                }
            }
        }
    }

    fun getAccountSelectionText(): OakText {
        // The "select account" placeholder is used only for BUY; every other type gets an empty
        // text.
        val text = when {
            tradingLogic.orderCache.orderType == FundOrderType.BUY -> {
                OakText(R.string.generic_select_account)
            }
            else -> OakText(R.string.generic_empty)
        }
        // A sale or switch names the holding's account; otherwise a selected account name wins over the placeholder.
        if (tradingLogic.isAccountNameVisible) userDataCache.accountName?.let { return it.toOakText() }
        // For any order type, a selected account's name is returned in place of the placeholder.
        tradingLogic.selectedAccount?.getName()?.let { return it.toOakText() }
        return text
    }

    fun getAccountLabel(): OakText? {
        // Returns null only for a REPLACE whose fund account is not yet set. The REPLACE check
        // with isFundAccountSet must stay above the plain REPLACE branch, or that branch would
        // never be reached. Types not listed here get the sell-from label.
        return when {
            tradingLogic.orderCache.orderType == FundOrderType.BUY -> {
                OakText(R.string.sni_fund_trading_account_to_save_in)
            }
            tradingLogic.orderCache.orderType == FundOrderType.SELL -> {
                OakText(R.string.sni_fund_trading_account_to_sell_from)
            }
            tradingLogic.orderCache.orderType == FundOrderType.REPLACE &&
                tradingLogic.isFundAccountSet() -> {
                OakText(R.string.generic_account)
            }
            tradingLogic.orderCache.orderType == FundOrderType.REPLACE -> {
                null
            }
            tradingLogic.orderCache.orderType == FundOrderType.BUY_ALLOCATION -> {
                OakText(R.string.sni_fund_trading_account_to_save_in)
            }
            tradingLogic.orderCache.orderType == FundOrderType.EDIT_REGULAR_ALLOCATION -> {
                OakText(R.string.sni_fund_trading_account_to_save_in)
            }
            else -> {
                OakText(R.string.sni_fund_trading_account_to_sell_from)
            }
        }
    }

    fun getAccountNameText(): OakText {
        val orderType = tradingLogic.orderCache.orderType
        // The extra is read with the typed getParcelableExtra on Android 13 (TIRAMISU) and later,
        // and with the older, deprecated reified form below that.
        val allocationPermanentTransfer = userDataCache.intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("extraBuyAllocationLink", Link::class.java)
            } else {
                intent.getParcelableExtra<Link>("extraBuyAllocationLink")
            }
        }

        // Checks run in order. An allocation link wins over everything; next, a switch without a
        // fund account shows the target fund's market name; next, the visible account name;
        // otherwise the fund name is used.
        return when {
            allocationPermanentTransfer != null -> {
                OakText(R.string.sni_fund_trading_regular_savings_according_to_distribution_label)
            }
            orderType == FundOrderType.REPLACE &&
                !tradingLogic.isFundAccountSet() -> {
                OakText(tradingLogic.requestCache.marketInfoTo.currentData()?.name)
            }
            tradingLogic.isAccountNameVisible -> {
                OakText(userDataCache.accountName)
            }
            else -> {
                OakText(tradingLogic.getFundNameText())
            }
        }
    }

    fun getAmountUnitLabel(): OakText {
        return when (userDataCache.getAmountUnit()) {
            FundAmountUnit.ABSOLUTE -> OakText(R.string.generic_amount)
            // ALL uses the shares label, the same as SHARE.
            FundAmountUnit.SHARE, FundAmountUnit.ALL -> OakText(R.string.sni_generic_label_shares)
            FundAmountUnit.PERCENT -> OakText(R.string.generic_percent)
        }
    }

    /** The amount field's hint: what is entered, by the kind of order and the unit. */
    fun getAmountHint(): OakText = when (tradingLogic.orderCache.orderType) {
        // SELL and REPLACE share the entire-holding hint for ALL and differ only in the other
        // three units.
        FundOrderType.SELL -> when (userDataCache.getAmountUnit()) {
            FundAmountUnit.ABSOLUTE -> OakText(R.string.sni_fund_sell_amount_to_sell)
            FundAmountUnit.SHARE -> OakText(R.string.sni_fund_sell_shares_to_sell)
            FundAmountUnit.PERCENT -> OakText(R.string.sni_fund_trading_percent_to_sell)
            FundAmountUnit.ALL -> OakText(R.string.sni_fund_trading_amount_input_hint_text_entire_holding)
        }
        FundOrderType.REPLACE -> when (userDataCache.getAmountUnit()) {
            FundAmountUnit.ABSOLUTE -> OakText(R.string.sni_fund_trading_amount_to_switch)
            FundAmountUnit.SHARE -> OakText(R.string.sni_fund_trading_shares_to_switch)
            FundAmountUnit.PERCENT -> OakText(R.string.sni_fund_trading_percent_to_switch)
            FundAmountUnit.ALL -> OakText(R.string.sni_fund_trading_amount_input_hint_text_entire_holding)
        }
        else -> OakText(R.string.generic_amount)
    }

    /** A buy is always in kronor; a sale or switch may be given in another unit. */
    fun isAmountUnitEditable(): Boolean = tradingLogic.orderCache.orderType.let {
        it != FundOrderType.BUY && it != FundOrderType.BUY_ALLOCATION && it != FundOrderType.EDIT_REGULAR_ALLOCATION
    }

    /**
     * Money comes from orderAmounts first and otherwise from totalFundOrderAmountInfo. Shares and
     * percent come from orderAmounts first and otherwise from the first fund order. Only the value
     * for the current unit is returned.
     */
    fun getAmountValueText(): OakText? {
        val validationResponse = requestCache.validationResponse.value
        val amountText = validationResponse?.orderAmounts?.amount
            ?: validationResponse?.totalFundOrderAmountInfo?.amount

        // Both formatted strings are built up front, whichever unit is selected.
        val formattedAmount = ResourcesUtil.getString(R.string.generic_amount_format, amountText)

        val singleFundOrder = validationResponse?.fundOrders?.firstOrNull()
        val shareText = validationResponse?.orderAmounts?.shares
            ?: singleFundOrder?.amounts?.shares

        val percentText = validationResponse?.orderAmounts?.percent
            ?: singleFundOrder?.amounts?.percent

        val formattedPercent = ResourcesUtil.getString(R.string.generic_percent_format, percentText)

        return when (userDataCache.getAmountUnit()) {
            FundAmountUnit.ABSOLUTE -> OakText(formattedAmount)
            FundAmountUnit.SHARE, FundAmountUnit.ALL -> OakText(shareText)
            FundAmountUnit.PERCENT -> OakText(formattedPercent)
        }
    }

    /**
     * Returns the risk rating only for BUY. For sales and switches it gives the preliminary value
     * in a second unit: money when the unit is shares, percent or ALL, and shares for a
     * money-based sale. The label for each case comes from getPreliminaryText.
     */
    fun getRiskText(): OakText? {
        val preliminaryAmount = requestCache.validationResponse.value.let {
            val content = it
            content?.orderAmounts?.amount ?: content?.totalFundOrderAmountInfo?.amount
        }
        val preliminaryShares = requestCache.validationResponse.value.let {
            val content = it
            content?.orderAmounts?.shares ?: content?.fundOrders?.firstOrNull()?.amounts?.shares
        }
        val amountUnit = userDataCache.getAmountUnit()
        val orderType = tradingLogic.orderCache.orderType
        val marketInfo = tradingLogic.requestCache.marketInfoFrom.currentData()
        val rating = marketInfo?.rating?.value
        // Throws if the application context has not been set.
        val context = ApplicationContext.context!!
        val riskText = rating?.let {
            OakText(context.getString(R.string.sni_generic_fund_info_risk_value, it.toString()))
        }

        // For example, SELL with unit SHARE passes the earlier branches and reaches the SHARE
        // case, giving the money amount. REPLACE with ABSOLUTE stops in the REPLACE branch and
        // returns null.
        return when {
            orderType == FundOrderType.BUY -> {
                riskText
            }
            orderType == FundOrderType.REPLACE && amountUnit == FundAmountUnit.ALL -> {
                OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
            }
            orderType == FundOrderType.SELL && amountUnit == FundAmountUnit.ALL -> {
                OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
            }
            orderType == FundOrderType.REPLACE -> {
                if (amountUnit == FundAmountUnit.SHARE) {
                    OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
                } else if (amountUnit == FundAmountUnit.PERCENT) {
                    OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
                } else {
                    null
                }
            }
            orderType == FundOrderType.BUY_ALLOCATION -> {
                null
            }
            orderType == FundOrderType.EDIT_REGULAR_ALLOCATION -> {
                null
            }
            amountUnit == FundAmountUnit.ABSOLUTE -> {
                OakText(preliminaryShares)
            }
            amountUnit == FundAmountUnit.SHARE -> {
                OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
            }
            amountUnit == FundAmountUnit.PERCENT -> {
                OakText(context.getString(R.string.generic_amount_format, preliminaryAmount))
            }
            else -> {
                null
            }
        }
    }

    /**
     * True when a recurring order is set, whatever the order type, or for either allocation type
     * even without one.
     */
    fun isRecurringOrder(): Boolean {
        val orderType = tradingLogic.orderCache.orderType
        val recurringOrder = userDataCache.recurringOrder.value

        return recurringOrder != null ||
            orderType == FundOrderType.BUY_ALLOCATION ||
            orderType == FundOrderType.EDIT_REGULAR_ALLOCATION
    }

    /**
     * Gives the label for the value from getRiskText and follows the same branch order. The risk
     * label appears for BUY only when the sending fund has a rating.
     */
    fun getPreliminaryText(): OakText? {
        val amountUnit = userDataCache.getAmountUnit()
        val orderType = tradingLogic.orderCache.orderType
        val marketInfo = tradingLogic.requestCache.marketInfoFrom.currentData()
        val rating = marketInfo?.rating?.value
        val riskRating = if (rating != null) OakText(R.string.sni_fund_trading_details_risk_label) else null

        return when {
            orderType == FundOrderType.BUY -> {
                riskRating
            }
            orderType == FundOrderType.SELL && amountUnit == FundAmountUnit.ALL -> {
                OakText(R.string.sni_fund_buy_sell_preliminary_amount)
            }
            orderType == FundOrderType.REPLACE && amountUnit == FundAmountUnit.ALL -> {
                OakText(R.string.sni_fund_buy_sell_preliminary_amount)
            }
            orderType == FundOrderType.BUY_ALLOCATION -> {
                null
            }
            orderType == FundOrderType.EDIT_REGULAR_ALLOCATION -> {
                null
            }
            // The != REPLACE test keeps a switch given in money out of this branch. Such a switch
            // falls through to else and gets null, just as getRiskText returns null for it.
            orderType != FundOrderType.REPLACE && amountUnit == FundAmountUnit.ABSOLUTE -> {
                OakText(R.string.sni_fund_buy_sell_preliminary_share)
            }
            amountUnit == FundAmountUnit.SHARE || amountUnit == FundAmountUnit.PERCENT -> {
                OakText(R.string.sni_fund_buy_sell_preliminary_amount)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Null for any order that is not recurring. A period counts only while periodEnabled is true,
     * and a null value counts as false; a null immediate value also counts as false.
     */
    fun getPeriodText(): OakText? {
        val periodUnitText = tradingLogic.periodUnitText
        val periodEnabled = tradingLogic.orderCache.periodEnabled.value ?: false
        val period = if (periodEnabled) tradingLogic.getPeriod() else null
        val immediate = userDataCache.immediate.value ?: false

        return if (isRecurringOrder()) {
            // For example, with periods enabled, a period present and immediate false, the text is
            // the periodicity format filled with the period's name and periodUnitText. With no
            // period and immediate true, it is the immediate one-time text.
            when {
                period == null &&
                    immediate -> {
                    OakText(R.string.sni_fund_buy_immediate_one_time)
                }
                period == null -> {
                    OakText(ResourcesUtil.getString(R.string.sni_fund_buy_one_time_format, periodUnitText))
                }
                period != null -> {
                    if (immediate) {
                        OakText(ResourcesUtil.getString(R.string.sni_fund_buy_immediate_periodicity, period.name))
                    } else {
                        OakText(ResourcesUtil.getString(R.string.sni_fund_buy_periodicity_format, period.name, periodUnitText))
                    }
                }
                else -> {
                    null
                }
            }
        } else {
            null
        }
    }
}
