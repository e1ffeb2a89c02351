package se.belleto.calritix.feature.savingsinvestments.tde.model

import se.belleto.calritix.lib.payment.model.BaseInfoAccountGroup

/** The customer's fund account an order goes to or comes from: its number and kind, with the accounts money may come from. */
data class FundAccount(
    val fullyFormattedNumber: String? = null,
    val accountType: FundAccountType? = null,
    private val accountGroups: ArrayList<BaseInfoAccountGroup>? = null,
) {
    fun getAccountGroups(): ArrayList<BaseInfoAccountGroup>? = accountGroups
}

/** The kinds of fund account: an investment savings account (ISK) or a fund account of free funds. */
enum class FundAccountType {
    ISK,
    FREE_FUNDS,
}
