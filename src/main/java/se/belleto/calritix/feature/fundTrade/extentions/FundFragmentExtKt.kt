/*
 * Builds and shows the completion dialogs for fund trade orders, and builds the customer feedback
 * intent for them. Both dialog functions turn the trade type into a title and an amount label
 * through orderCompletedTextRes, choose an "order visible" text the same way, and write a message
 * of the fund name plus the trade amount. They then create a non-cancelable OakConfirmationDialog
 * with the same feedback config, attach the action and feedback listeners, and show it on the
 * parent fragment manager under the tag "OAK_CONFIRMATION_DIALOG". The sell/switch variant also
 * handles share amounts, preliminary tax lines and a flag-gated cutoff confirmation text.
 */
@file:JvmName("FundFragmentExtKt")

package se.belleto.calritix.feature.fundTrade.extentions

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardactivation.FeedbackDialogListener
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.fundTrade.domian.model.FundAmountUnit
import se.belleto.calritix.feature.fundTrade.domian.model.FundTradeType
import se.belleto.calritix.feature.fundTrade.ui.uiState.TradeUiState
import se.belleto.calritix.feature.fundTrade.ui.uiState.tradeAmount
import se.belleto.calritix.feature.fundTrade.ui.view.DistributionPicker
import se.belleto.calritix.feature.fundTrade.ui.view.FundFragmentAction
import se.belleto.calritix.feature.fundTrade.ui.view.FundFragmentCallback
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatWithSeparator
import se.belleto.calritix.savingsinvestments.extensions.getFormattedCutoffDate
import se.belleto.calritix.savingsinvestments.model.SellSwitchInfoMessageData
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * The context check runs before fragment.getString, so a fragment with no context yields null
 * instead of failing on the string lookup; callers must handle the null.
 */
fun createFeedbackIntent(feedbackType: Int, textRes: Int, fragment: Fragment, feedbackSource: String): Intent? {
    val context = fragment.context ?: return null
    val transactionNameText = fragment.getString(textRes)
    return CustomerFeedbackNavigation.build(context, "SAVINGS_AND_INVESTMENTS_SEARCH_BUY_SELL_OR_SWITCH", feedbackSource, feedbackType, transactionNameText, true)
}

/**
 * Text comes from the passed context, but the dialog is shown through this fragment's
 * parentFragmentManager, so the fragment must still be attached.
 */
fun Fragment.showSellSwitchConfirmationDialog(context: Context, state: TradeUiState, data: SellSwitchInfoMessageData, fundType: FundTradeType, listener: FundFragmentAction, feedbackListener: FundFragmentCallback) {
    val (dialogTitleRes, dialogAmountRes) = orderCompletedTextRes(fundType)

    // Only BUY and SELL have an "order visible" text; any other trade type gets generic_empty.
    val orderVisibleRes = when (fundType) {
        FundTradeType.BUY -> R.string.fund_trade_buy_order_completed_order_visible
        FundTradeType.SELL -> R.string.fund_trade_sell_order_completed_order_visible
        else -> R.string.generic_empty
    }

    val cutOffTime = getFormattedCutoffDate(data.cutOffTime())
    // The day count is passed once as is and once plus one, so a dayCount of 2 fills the message
    // with "2" and "3"; cutOffTime is likewise passed twice.
    val numberOfDays = data.dayCount().toInt()

    // Text is produced only when the flag is on and the data asks for it; otherwise the dialog
    // gets the generic_empty string in that slot.
    val sellConfirmationText = if (featureFlags.isEnabled("sb-1177_tell_me_when_the_funds_cry")
        && data.showSellConfirmation()
    ) {
        context.getString(R.string.fund_trade_info_message_sell_confirmation, cutOffTime, numberOfDays.toString(), cutOffTime, (numberOfDays + 1).toString())
    }
    else {
        context.getString(R.string.generic_empty)
    }

    val preliminaryTax = state.preliminaryTax
    val fundName = state.fundName
    val totalAmount = state.tradeAmount().formatWithSeparator("*")
    val dialogMessage = StringBuilder()
    val orderData = state.orderData

    // Share orders show the number of shares, other orders the amount in SEK
    if (orderData?.amountUnit == FundAmountUnit.SHARE) {
        // amountUnit can only equal SHARE when orderData is non-null, so orderData is used without
        // a null check; the raw share amount is shown, not the separator-formatted total.
        dialogMessage.append(fundName + "\n" + context.getString(dialogAmountRes) + ": " + orderData.amount + " " + context.getString(R.string.fund_trade_sell_amount_shares))
    } else {
        // This branch also covers a null orderData, which falls back to the formatted SEK total.
        val amountLabel = context.getString(dialogAmountRes)
        val currency = context.getString(R.string.generic_sek)
        dialogMessage.append("$fundName\n$amountLabel: $totalAmount $currency")
    }

    // Tax lines are appended right after the amount with no separator added here. A non-null loss
    // amount shows only the loss line; otherwise the gain and tax lines are both added, and their
    // possibly null values go to formatAmount.
    if (state.showPreliminaryTax()) {
        val preliminaryTaxMessage = StringBuilder()
        if (preliminaryTax?.lossAmount != null) {
            preliminaryTaxMessage.append(context.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_loss_amount, preliminaryTax.lossAmount.formatAmount()))
        } else {
            preliminaryTaxMessage.append(context.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_gain_amount, preliminaryTax?.gainAmount.formatAmount()))
            preliminaryTaxMessage.append(context.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_amount, preliminaryTax?.taxAmount.formatAmount()))
        }
        dialogMessage.append(preliminaryTaxMessage.toString())
    }

    // Argument order: title, message, order-visible text, sell confirmation text, done button,
    // feedback config.
    val dialog = OakConfirmationDialog.newInstance(
        OakText(dialogTitleRes),
        dialogMessage.toString().toOakText(),
        OakText(orderVisibleRes),
        sellConfirmationText.toOakText(),
        OakText(R.string.generic_done),
        FeedbackConfig(0, OakText(R.string.fund_trade_feedback_widget_header_text), OakText(R.string.generic_feedback_thanks))
    )
    // With isCancelable false, back presses and outside taps do not dismiss the dialog.
    dialog.isCancelable = false
    dialog.listener = OakConfirmationDialog.OakConfirmationDialogListener(listener)
    // This dialog passes 5 to FeedbackDialogListener, while showFundTradeConfirmationDialog passes
    // 4.
    dialog.feedbackListener = FeedbackDialogListener(feedbackListener, 5)
    dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
}

/**
 * Returns (title, amount label) for a trade type, destructured by both dialog functions; for
 * example, SELL gives the sell-completed title with the preliminary-amount label, and any type
 * other than BUY or SELL gets generic_empty for both.
 */
fun orderCompletedTextRes(fundTradeType: FundTradeType): Pair<Int, Int> {
    return when (fundTradeType) {
        FundTradeType.BUY -> R.string.fund_trade_order_completed_buy to R.string.generic_amount
        FundTradeType.SELL -> R.string.fund_trade_order_completed_sell to R.string.fund_trade_sell_preliminary_amount
        else -> R.string.generic_empty to R.string.generic_empty
    }
}

/**
 * Plain variant with an amount that is always in SEK, no tax lines and an empty fourth text;
 * strings are read through the fragment's own getString, so it must be attached.
 */
fun Fragment.showFundTradeConfirmationDialog(state: TradeUiState, fundType: FundTradeType, listener: DistributionPicker, feedbackListener: FundFragmentCallback) {
    val (dialogTitleRes, dialogAmountRes) = orderCompletedTextRes(fundType)

    val orderVisibleRes = when (fundType) {
        FundTradeType.BUY -> R.string.fund_trade_buy_order_completed_order_visible
        FundTradeType.SELL -> R.string.fund_trade_sell_order_completed_order_visible
        else -> R.string.generic_empty
    }

    val fundName = state.fundName
    val confirmationText = state.tradeAmount().formatWithSeparator("*")

    val emptyText = getString(R.string.generic_empty)
    val amountLabel = getString(dialogAmountRes)
    val currency = getString(R.string.generic_sek)

    val dialog = OakConfirmationDialog.newInstance(
        OakText(dialogTitleRes),
        "$fundName\n$amountLabel: $confirmationText $currency".toOakText(),
        OakText(orderVisibleRes),
        emptyText.toOakText(),
        OakText(R.string.generic_done),
        FeedbackConfig(0, OakText(R.string.fund_trade_feedback_widget_header_text), OakText(R.string.generic_feedback_thanks))
    )
    dialog.isCancelable = false
    dialog.listener = OakConfirmationDialog.OakConfirmationDialogListener(listener)
    dialog.feedbackListener = FeedbackDialogListener(feedbackListener, 4)
    dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
}
