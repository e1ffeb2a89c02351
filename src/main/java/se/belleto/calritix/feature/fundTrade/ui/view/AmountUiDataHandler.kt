/*
 * Pushes the current amount state into the buy screen's amount radio group, building its
 * minimum-amount and optional maximum-amount texts from string resources.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.domian.model.BuyFundAmountUnit
import se.belleto.calritix.feature.fundTrade.ui.adapter.BuyAdapter
import se.belleto.calritix.feature.fundTrade.ui.uiState.AmountUiData

/**
 * Falls back to CUSTOM_AMOUNT when no unit is set; the maximum text is only built when a resource
 * id is present, and that text is formatted with the minimum amount as its argument.
 */
internal suspend fun BuyAdapter.handleAmountData(amountData: AmountUiData) {
    amountRadioGroup.setAmountData(
        fundAmountUnit = amountData.amountUnit ?: BuyFundAmountUnit.CUSTOM_AMOUNT,
        text = ResourcesUtil.getString(R.string.generic_empty),
        amount = amountData.amount,
        minimumAmountText = ResourcesUtil.getString(R.string.fund_trade_minimum_amount, amountData.minimumAmount),
        amountMaxLength = Int.MAX_VALUE,
        maxAmount = amountData.maxAmountTextRes?.let { ResourcesUtil.getString(it.toInt(), amountData.minimumAmount) },
        amountInputElement = null
    )
}
