package se.belleto.calritix.feature.periodtransactions.domain.model

import se.belleto.calritix.core.datamodels.transactions.Transaction

/** An amount as the bank formats it ("-1 234,50 kr"). */
data class Amount(val value: String? = null) {
    fun formatted(): String = value.orEmpty()
}

/** The transactions of a period (of a category, a tag or the small purchases) and their sum. */
data class PeriodTransactions(
    val transactions: List<Transaction> = emptyList(),
    val summary: Summary? = null,
)

data class Summary(val totalAmount: Amount? = null)

/** A category of the bank's tree; [parentCategoryId] is its main category (its own id for a main category). */
data class Category(val id: Int, val name: String, val parentCategoryId: Int? = null)

/** What a period's expenses in [category] came to, and their share of the period's in percent. */
data class CashFlowCategory(
    val category: Category,
    val amount: Amount,
    val percentageWithOutDecimal: Int,
)

/** A period's expenses by category, largest first. */
data class CashFlowOverview(
    val totalAmount: Amount? = null,
    val cashFlowCategories: List<CashFlowCategory> = emptyList(),
)

/** A period's fixed ("BASE") and flexible ("FLEX") expenses by category. */
data class Flexes(
    val baseExpensesOverview: CashFlowOverview? = null,
    val flexExpensesOverview: CashFlowOverview? = null,
)

/** The accounts whose transactions the expense control counts. */
data class VisibilityViewData(val accountNames: List<String> = emptyList())
