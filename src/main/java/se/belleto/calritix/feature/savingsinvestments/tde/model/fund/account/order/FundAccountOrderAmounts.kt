package se.belleto.calritix.feature.savingsinvestments.tde.model.fund.account.order

import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit

/** What a fund order comes to: the amount in kronor, its shares and percent, the unit it was given in and the shares. */
data class FundAccountOrderAmounts(
    val amount: String? = null,
    val shares: String? = null,
    val percent: String? = null,
    val amountUnit: FundAmountUnit? = null,
    val numberOfUnits: String? = null,
)
