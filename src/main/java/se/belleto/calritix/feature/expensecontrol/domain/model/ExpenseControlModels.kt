package se.belleto.calritix.feature.expensecontrol.domain.model

import com.google.gson.annotations.SerializedName

/** The fixed ("BASE") and the flexible ("FLEX") costs. */
enum class ExpenseType { BASE, FLEX }

/** What a cash flow of the overview counts. */
enum class CategoryType { EXPENSE, INCOME, SAVING }

/** Whether a cash flow rose or fell against the month before. */
enum class CashFlowChangeIndicator { UP, DOWN, NEUTRAL }

/** A month of the expense control, dates as "2025-05-01"; [label] "Pågående" for the current one, else empty. */
data class PeriodDetails(
    val title: String = "",
    @SerializedName("label") private val periodLabel: String? = null,
    val fromDate: String = "",
    val toDate: String = "",
) {
    val label: String get() = periodLabel.orEmpty()
}

/** An amount as the bank gives it: its value and its formatted forms ("1 234,50 kr", "1 235"). */
data class OverviewAmount(
    val value: Double = 0.0,
    val formattedValue: String = "",
    val formattedValueWithNoDecimals: String = "",
)

/** A card of the overview: what a period's [type] came to and how it changed against the month before. */
data class CashFlow(
    val type: CategoryType? = null,
    val totalAmount: OverviewAmount = OverviewAmount(),
    val subText: String = "",
    val subAmount: OverviewAmount? = null,
    val changeDescription: String? = null,
    val percentage: Double? = null,
    val changeIndicator: CashFlowChangeIndicator? = null,
)

data class CashFlowOverview(val cashFlows: List<CashFlow> = emptyList())

/** What a period's expenses in [category] came to and their share of the period's in percent. */
data class CashFlowCategory(
    val category: Category,
    val amount: OverviewAmount = OverviewAmount(),
    val percentage: Double = 0.0,
    val percentageWithOutDecimal: Int = 0,
)

data class CategoryOverview(val cashFlowCategories: List<CashFlowCategory> = emptyList())

/** A period's fixed or flexible costs and their share of its expenses. */
data class BaseFlexOverview(
    val expenseType: ExpenseType,
    val totalAmount: OverviewAmount = OverviewAmount(),
    val percentageWithOutDecimal: Double = 0.0,
)

data class BaseFlexOverviewResponse(val expensesOverview: List<BaseFlexOverview>? = null)

/** A period's purchases under the customer's small-purchase limit, their share of the expenses and the monthly average. */
data class SmallPurchase(
    val smallPurchaseAmountLimit: Int = 0,
    val transactionCount: Int = 0,
    val amount: OverviewAmount = OverviewAmount(),
    val percentage: Double = 0.0,
    val averagePeriodText: String = "",
    val averageAmount: OverviewAmount = OverviewAmount(),
)

/** A tag of the customer and what its transactions of a period came to. */
data class ExpenseTag(val id: String = "", val name: String = "", val summary: ExpenseTagSummary? = null)

data class ExpenseTagSummary(val transactionsCount: Int = 0, val totalAmount: OverviewAmount? = null)

data class TagOverview(val tags: List<ExpenseTag> = emptyList())

data class BudgetOverview(val budgets: List<Budget> = emptyList())

/** A month of the monthly overview's chart: its three bars and its label. */
data class MonthlyData(
    val leftBarValue: Float,
    val middleBarValue: Float,
    val rightBarValue: Float,
    val month: String,
)
