/*
 * Runs one of two bind-time actions chosen by kind. Kind 0 fills an amount input's helper text,
 * suffix and hint from the order type and amount unit in UiLogic, then sets the amount text. Any
 * other kind adds a feedback widget to a Section when it should be shown. The constructor slots
 * are untyped and cast inside each branch, so a caller must pass values that match the chosen kind
 * or the casts throw. Null texts are written as empty strings, so earlier text on the layout is
 * replaced rather than kept.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.getHolding
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UiLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UserDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTradeInfoFee
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.ResultHandler
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick

/**
 * Slot roles depend on kind. For kind 0, target is the TextInputLayout, group the
 * AmountInputListItem, liveData a Context, text the edit text, and statusLiveData and launcher are
 * two callbacks. Otherwise they are the Fragment, Section, display-status request, app-wide
 * eligibility flag, screen name and result launcher.
 */
class TradingBindAction(
        val target: Any?,
        val group: Group,
        val liveData: Any?,
        val statusLiveData: Any?,
        val text: Any?,
        val launcher: Any?,
        val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Only 0 selects the amount-input branch; every other value, negative ones included, takes
        // the feedback-widget branch.
        when (kind) {
            0 -> {
                val inputLayout = target as TextInputLayout
                val viewModel = group as AmountInputListItem
                val context = liveData as Context
                val onHelperTextUpdated = statusLiveData as AccountSelectClick
                val amountInput = text as TextInputEditText
                val onBound = launcher as AccountSelectClick

                // With no UiLogic, helper text, suffix and hint all end up empty, but the amount
                // is still set and both callbacks still run.
                val uiLogic: UiLogic? = viewModel.uiLogic

                val helperText: String? = if (uiLogic != null) {
                    val userData: UserDataCache = uiLogic.userData
                    val fundOrderType = userData.orderType
                    val tradingLogic: TradingLogic = uiLogic.tradingLogic
                    val unitKronor = ResourcesUtil.getString(R.string.generic_kr)
                    // The sell helper text uses this checked copy, while the buy helper text
                    // formats with the plain unitKronor.
                    val checkedUnitKronor = ListItemUtils.requireString(
                            R.string.generic_kr, unitKronor, "getString(...)", "getString(...)"
                    )
                    // For BUY the minimum comes from the fee in the loaded trade info, so it is
                    // null while there is no result or no fee. BUY_ALL and BUY_REGULAR always use
                    // a fixed 100.
                    val minimumInvestmentValue: String? = when (tradingLogic.userData.orderType) {
                        FundOrderType.BUY -> {
                            val response = tradingLogic.viewModel.tradeInfo.getResult() as FundMarketInfoTradeInfoResponse?
                            val fee: FundTradeInfoFee? = response?.fee
                            fee?.minimumAmount
                        }
                        FundOrderType.BUY_ALL,
                        FundOrderType.BUY_REGULAR,
                            -> "100"
                        else -> null
                    }
                    val fundAmountUnit = userData.amountUnit
                    // A missing holding amount becomes an empty string, so the sell amount format
                    // still has an argument.
                    val holdingAmount = userData.holdingAmount ?: ""
                    // Prefer the holding passed in the intent, fall back to the plain extra
                    val holding: Holding? = userData.intent?.getHolding()
                    val numberOfFundParts = holding?.numberOfFundParts
                            ?: userData.intent?.getStringExtra("extraHoldingNumberOfFundParts")

                    // Example: SELL with PERCENT shows the held amount in kronor rather than a
                    // percentage, SELL with SHARE shows the number of fund parts, and SELL with
                    // ALL shows no helper text.
                    when (fundOrderType) {
                        FundOrderType.SWITCH,
                        FundOrderType.SELL,
                            -> when (fundAmountUnit) {
                            FundAmountUnit.ABSOLUTE,
                            FundAmountUnit.PERCENT,
                                -> context.getString(R.string.sni_fund_sell_holding_amount_format, holdingAmount, checkedUnitKronor)
                            FundAmountUnit.SHARE -> context.getString(R.string.sni_fund_sell_holding_shares_format, numberOfFundParts)
                            FundAmountUnit.ALL -> null
                        }
                        FundOrderType.BUY,
                        FundOrderType.BUY_ALL,
                        FundOrderType.BUY_REGULAR,
                            -> minimumInvestmentValue?.let {
                            context.getString(R.string.sni_fund_buy_minimum_amount, it, unitKronor)
                        }
                        else -> null
                    }
                } else {
                    null
                }

                inputLayout.helperText = helperText ?: ""
                // Runs right after the helper text is set and before the suffix, hint and amount
                // are updated.
                onHelperTextUpdated.invoke()

                val suffixText: String? = if (uiLogic != null) {
                    val unitKronor = ResourcesUtil.getString(R.string.generic_kr)
                    // ALL uses the kronor suffix just like ABSOLUTE, PERCENT uses the percent
                    // string, and SHARE leaves no suffix.
                    when (uiLogic.userData.amountUnit) {
                        FundAmountUnit.ABSOLUTE,
                        FundAmountUnit.ALL,
                            -> unitKronor
                        FundAmountUnit.PERCENT -> context.getString(R.string.generic_change_percent)
                        FundAmountUnit.SHARE -> null
                    }
                } else {
                    null
                }

                inputLayout.suffixText = suffixText ?: ""

                val hintText: String? = if (uiLogic != null) {
                    val userData: UserDataCache = uiLogic.userData
                    val fundOrderType = userData.orderType
                    val fundAmountUnit = userData.amountUnit
                    // Only BUY, SWITCH, SELL, BUY_ALL and BUY_REGULAR get a hint; any other order
                    // type clears it. Buy types always show the generic amount hint, whatever the
                    // unit.
                    when (fundOrderType) {
                        FundOrderType.BUY -> context.getString(R.string.generic_amount)
                        FundOrderType.SWITCH -> when (fundAmountUnit) {
                            FundAmountUnit.ABSOLUTE -> context.getString(R.string.sni_fund_trading_amount_to_switch)
                            FundAmountUnit.PERCENT -> context.getString(R.string.sni_fund_trading_percent_to_switch)
                            FundAmountUnit.SHARE -> context.getString(R.string.sni_fund_trading_shares_to_switch)
                            FundAmountUnit.ALL -> context.getString(R.string.sni_fund_trading_amount_input_hint_text_entire_holding)
                        }
                        FundOrderType.SELL -> when (fundAmountUnit) {
                            FundAmountUnit.ABSOLUTE -> context.getString(R.string.sni_fund_sell_amount_to_sell)
                            FundAmountUnit.PERCENT -> context.getString(R.string.sni_fund_trading_percent_to_sell)
                            FundAmountUnit.SHARE -> context.getString(R.string.sni_fund_sell_shares_to_sell)
                            FundAmountUnit.ALL -> context.getString(R.string.sni_fund_trading_amount_input_hint_text_entire_holding)
                        }
                        FundOrderType.BUY_ALL,
                        FundOrderType.BUY_REGULAR,
                            -> context.getString(R.string.generic_amount)
                        else -> null
                    }
                } else {
                    null
                }

                inputLayout.hint = hintText ?: ""

                // Falls back to "0" when the list item has no user data or no amount. This reads
                // the list item's own userData, not uiLogic's.
                amountInput.setOakText(OakText(viewModel.userData?.amount ?: "0"))
                // Runs last, after the helper text, suffix, hint and amount are all in place.
                onBound.invoke()
                return Unit
            }
            else -> {
                val mainFragment = target as Fragment
                val dataItemGroup = group as Section
                val dataItem = liveData as AsyncRequestLiveData<FeedbackWidgetDisplayStatusResponse?>?
                val eligibleAppWideData: LiveData<Boolean>? = statusLiveData as MutableLiveData<Boolean>?
                val screen = text as String
                val feedbackResultLauncher = launcher as ActivityResultLauncher<Intent>

                // A missing request result or display status counts as not shown.
                val displayStatus = dataItem?.getResult()?.displayStatus ?: false
                // This needs an explicit true app-wide value; null, meaning not yet known, hides
                // the widget like false does.
                val showFeedbackWidget = displayStatus && eligibleAppWideData?.value == true
                // F() is called whatever the outcome, and the items below are added only when the
                // widget is to be shown.
                dataItemGroup.F()
                if (showFeedbackWidget) {
                    // Items are added in order: space, full-bleed divider, space, then the widget,
                    // so the widget sits below a spaced divider.
                    dataItemGroup.E(
                        OakSpaceItem(size = OakSpacingSize.TRIPLE)
                    )
                    dataItemGroup.E(
                        OakFullBleedDividerItem()
                    )
                    dataItemGroup.E(
                        OakSpaceItem(size = OakSpacingSize.TRIPLE)
                    )
                    // The widget's ResultHandler is built from the fragment, screen name and
                    // launcher passed to this action.
                    dataItemGroup.E(
                        OakFeedbackWidgetItem(
                            textConfig = OakTextConfig(
                                OakText(R.string.sni_advice_feedback_widget_question),
                                null
                            ),
                            feedbackConfig = OakFeedbackConfig(2),
                            resultHandler = ResultHandler(
                                mainFragment,
                                screen,
                                feedbackResultLauncher
                            )
                        )
                    )
                }
                return Unit
            }
        }
    }
}
