package se.belleto.calritix.oldstartpage.easybudget.service.model

/** A budget as the newer budget service gives it; [progress] is the share spent, in percent. */
data class Budget(
    val id: String? = null,
    val subCategory: BudgetCategory? = null,
    val averageAmount: BudgetAmount,
    val spendingAmount: BudgetAmount,
    val progress: Double,
)

/** The category of a [Budget]: its own [id] and [name], under the main category [categoryId]. */
data class BudgetCategory(val id: Int, val name: String? = null, val categoryId: Int? = null)

data class BudgetAmount(val value: Double)

/** The month's budgets of the newer budget service. */
data class Budgets(val items: List<Budget>? = null)
