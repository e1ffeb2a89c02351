package se.belleto.calritix.feature.accountmanager.usecase

/**
 * The fixed-rate account chosen for extension as the bank describes it: its name and number, the amount
 * bound, its rate (e.g. "2,75"), the day its binding ends and the amount that is bound anew.
 */
data class ExtendFixedTermAccountInformation(
    val accountName: String? = null,
    val accountNumber: String? = null,
    val fixedAmount: String? = null,
    val interestRate: String? = null,
    val dueDate: String? = null,
    val amountToExtend: String? = null,
)
