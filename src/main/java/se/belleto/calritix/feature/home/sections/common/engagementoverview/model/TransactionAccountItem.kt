package se.belleto.calritix.feature.home.sections.common.engagementoverview.model

import se.belleto.calritix.lib.accounts.model.response.tde.EngagementAccountLink

/** An account row of the home screen: the account, what the row shows of it, and its type for the screen it opens. */
data class TransactionAccountItem(
    val account: EngagementAccountLink,
    val name: String,
    val accountNumber: String,
    val balance: String,
    val accountType: String?,
)
