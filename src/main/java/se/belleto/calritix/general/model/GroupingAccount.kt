package se.belleto.calritix.general.model

/**
 * An account that groups the payments paid from it (as in the list of payments to approve):
 * [lastWithdrawalDate] is the date of the last withdrawal of a Sparkonto Plus, null for other accounts.
 */
data class GroupingAccount(
    val id: String,
    val name: String?,
    val accountNumber: String?,
    val balance: String?,
    val lastWithdrawalDate: String? = null,
)
