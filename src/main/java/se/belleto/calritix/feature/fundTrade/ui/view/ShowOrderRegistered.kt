/*
 * Builds and shows the confirmation dialog after a switch order is registered, using the
 * SwitchUiState emitted on completion. The message names the target fund, or gives the fund count
 * when there are several. It states either the entered share amount or the total, followed by
 * preliminary tax lines when the state has them. Closing and feedback are routed back to the
 * fragment through handler objects, and the page is tracked before the dialog is built.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import callbacks.ConfirmationDialogCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardactivation.FeedbackDialogListener
import se.belleto.calritix.common.extensions.toTextConfig
import se.belleto.calritix.feature.fundTrade.analytics.FundTradePageName
import se.belleto.calritix.feature.fundTrade.analytics.trackPage
import se.belleto.calritix.feature.fundTrade.domian.model.SwitchFundAmountUnit
import se.belleto.calritix.feature.fundTrade.ui.uiState.SwitchUiState
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal suspend fun SwitchUiState.showOrderRegistered(fragment: FundSwitchFragment) {
    trackPage(FundTradePageName.SWITCH_ORDER_COMPLETED, fragment.viewModel.state.value)

    val closeCallback = FundSwitchConfirmAction(fragment, 2)

    val feedbackCallback = FundSwitchHandler(fragment, 0)

    val amount = amountData
    val targetFunds = distributions
    val fundCount = targetFunds.size

    // With several target funds the message uses their count, so three funds give "3"; with one
    // fund it uses that fund's name.
    val fundsText = when {
        targetFunds.count() > 1 -> fundCount.toString()
        else -> targetFunds.last().entry.name()
    }

    val title = OakText(R.string.fund_trade_switch_fund_switch_order_registered)

    val contentBuilder = StringBuilder()
    // SHARE orders report the amount as entered, while every other unit reports totalAmount; in
    // both cases fundCount picks the plural form.
    when (amount.unit) {
        SwitchFundAmountUnit.SHARE -> {
            val message = fragment.resources.getQuantityString(
                R.plurals.fund_trade_switch_fund_switch_to_shares_amount,
                fundCount, fundsText, amount.amount
            )
            contentBuilder.append(message)
        }

        else -> {
            val message = fragment.resources.getQuantityString(
                R.plurals.fund_trade_switch_fund_switch_to_amount,
                fundCount, fundsText, totalAmount
            )
            contentBuilder.append(message)
        }
    }

    if (hasPreliminaryTax()) {
        val builder = StringBuilder()

        val lossAmount = preliminaryTax?.loss
        // A loss replaces the gain and tax lines; without a loss, both the gain and the tax are
        // appended, each formatted with formatAmount.
        if (lossAmount != null) {
            builder.append(fragment.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_loss_amount,
            lossAmount.formatAmount()))
        } else {
            builder.append(fragment.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_gain_amount,
            preliminaryTax?.gain.formatAmount()))
            builder.append(fragment.getString(R.string.fund_trade_bottom_sheet_preliminary_tax_amount,
            preliminaryTax?.tax.formatAmount()))
        }

        contentBuilder.append(builder.toString())
    }

    // Empty text for the dialog's description slot.
    val description = OakText()

    val confirmText = OakText(R.string.fund_trade_switch_fund_done)

    val countDown = OakText(R.string.fund_trade_order_completed_can_remove_until_break_point)

    val feedbackText = OakText(R.string.fund_trade_feedback_widget_switch_fund_label_text)
    val feedbackThanks = OakText(R.string.generic_feedback_thanks)

    OakConfirmationDialog.newInstanceWithText(
        title,
        contentBuilder.toString().toTextConfig(),
        countDown,
        description,
        confirmText,
        FeedbackConfig(0, feedbackText, feedbackThanks)
    ).apply {
        confirmListener = ConfirmationDialogCallback(closeCallback, 10)
        feedbackListener = FeedbackDialogListener(feedbackCallback, 3)
        // Shown on the parent fragment manager under a fixed tag.
        show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    }
}
