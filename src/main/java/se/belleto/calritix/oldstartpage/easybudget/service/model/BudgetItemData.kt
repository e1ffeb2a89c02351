package se.belleto.calritix.oldstartpage.easybudget.service.model

/**
 * A budget of the month as the start page shows it: the [spendingAmount] so far against the
 * [averageAmount] of earlier months, for the category [categoryId], whose budget is [targetAmount].
 */
data class BudgetItemData(
    val id: String,
    val categoryId: Int,
    val targetAmount: Double,
    val spendingAmount: Double,
    val averageAmount: Double,
    val description: String? = null,
)
