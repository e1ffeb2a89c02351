package se.belleto.calritix.feature.savingsinvestments.tde.model

import se.belleto.calritix.lib.payment.model.BaseInfoAccountGroup

/** A fund account, with the accounts money may come from. */
class FundAccount(val fullyFormattedNumber: String? = null, private val accountGroups: ArrayList<BaseInfoAccountGroup>? = null) {
    fun getAccountGroups(): ArrayList<BaseInfoAccountGroup>? = accountGroups
}
