package se.belleto.calritix.feature.accountmanager.account.history.section

/** The amounts of an account's balance rows, as the bank formatted them; a row without one is left out. */
data class AccountBalanceInfo(
    val balance: String?,
    val available: String?,
    val reserved: String? = null,
    val overdraft: String? = null,
    val futureDeposits: String? = null,
)
