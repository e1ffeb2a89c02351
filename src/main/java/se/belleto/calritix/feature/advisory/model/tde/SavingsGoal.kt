package se.belleto.calritix.feature.advisory.model.tde

/**
 * A savings goal the bank keeps: its [name], the [amount] saved towards by [targetDate], its [status] and [account];
 * the bank adds the amounts as it shows them ([goalAmount], [savedAmount], [finalAmount] once done), the [progress]
 * in percent and, for a done goal, its [completedDate].
 */
data class SavingsGoal(
    val id: String,
    var name: String? = null,
    var amount: SavingsGoalAmount? = null,
    var targetDate: String? = null,
    val status: Status? = null,
    var account: SavingsGoalAccount? = null,
    val goalAmount: FormattedAmount? = null,
    val savedAmount: FormattedAmount? = null,
    val finalAmount: FormattedAmount? = null,
    val progress: Int? = null,
    val completedDate: String? = null,
    val targetDateDescription: String? = null
)

/** An amount as the bank writes it. */
data class SavingsGoalAmount(val value: String? = null)

/** An amount as the bank shows it, e.g. "30 000". */
data class FormattedAmount(val formattedAmount: String? = null)

/** The account a savings goal saves on. */
data class SavingsGoalAccount(
    val id: String? = null,
    val accountType: SavingsGoalAccountType? = null,
    val name: String? = null,
    val accountNumber: String? = null,
    val balance: String? = null
)

/** The kind of account a savings goal saves on. */
enum class SavingsGoalAccountType { SAVINGS_ACCOUNT, INVESTMENT_ACCOUNT }

/** Whether a savings goal is still saved towards or reached. */
enum class Status { ACTIVE, DONE }

/** The bank's answer to the savings goals' list. */
data class SavingsGoalsResponse(val goals: List<SavingsGoal>? = null)

/**
 * A new savings goal, or a change of one, as the bank takes it: [status] DONE marks it reached; a new goal names
 * the account it saves on ([accountId]).
 */
data class SavingsGoalUpdateRequest(
    val name: String? = null,
    val amount: String? = null,
    val targetDate: String? = null,
    val status: Status? = null,
    val accountId: String? = null
)

/** The accounts a savings goal may save on. */
data class SavingsGoalAccountsResponse(val accounts: List<SavingsGoalAccount>? = null)
