package se.belleto.calritix.feature.advisory.model.tde

/** A savings goal the bank keeps: its [name], the [amount] saved towards by [targetDate], its [status] and [account]. */
data class SavingsGoal(
    val id: String,
    val name: String? = null,
    val amount: SavingsGoalAmount? = null,
    val targetDate: String? = null,
    val status: Status? = null,
    val account: SavingsGoalAccount? = null
)

/** An amount as the bank writes it. */
data class SavingsGoalAmount(val value: String? = null)

/** The account a savings goal saves on. */
data class SavingsGoalAccount(val accountType: SavingsGoalAccountType? = null)

/** The kind of account a savings goal saves on. */
enum class SavingsGoalAccountType { SAVINGS_ACCOUNT, INVESTMENT_ACCOUNT }

/** Whether a savings goal is still saved towards or reached. */
enum class Status { ACTIVE, DONE }
