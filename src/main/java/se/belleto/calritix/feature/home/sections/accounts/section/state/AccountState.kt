package se.belleto.calritix.feature.home.sections.accounts.section.state

import se.belleto.calritix.feature.home.sections.common.engagementoverview.model.TransactionAccountItem

/** The accounts section: the accounts, or that they could not be fetched. */
data class AccountState(
    val accounts: List<TransactionAccountItem> = emptyList(),
    val isError: Boolean = false,
    val summary: Summary = Summary(),
) {
    /** [isSingleBankAccount]: the customer has one account only. */
    data class Summary(val isSingleBankAccount: Boolean = false)
}
