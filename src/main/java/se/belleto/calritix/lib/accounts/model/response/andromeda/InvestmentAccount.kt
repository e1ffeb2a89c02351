package se.belleto.calritix.lib.accounts.model.response.andromeda

import se.belleto.calritix.lib.accounts.model.response.tde.EngagementAccountLink

/** A savings and investments account. */
data class InvestmentAccount(
    val id: String?,
    val name: String?,
    val accountType: String?,
    val fullyFormattedNumber: String?,
) : EngagementAccountLink
