package se.belleto.calritix.feature.expensecontrol.domain.model

/** A category of the expense control; [parentCategoryId] is its main category (its own id for a main category). */
data class Category(val id: Int, val name: String, val parentCategoryId: Int? = null)

/** An amount of a budget as the bank formats it. */
data class BudgetAmount(val formattedValue: String, val formattedValueWithNoDecimals: String)

/** The budget of a [category] for a period: planned, spent so far and what is left of it. */
data class Budget(
    val id: String,
    val category: Category,
    val plannedAmount: BudgetAmount,
    val spentAmount: BudgetAmount,
    val remainingAmount: BudgetAmount,
)
