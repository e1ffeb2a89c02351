package se.belleto.calritix.feature.expensecontrol.ui.sections

import android.content.Context
import com.xwray.groupie.Section
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget
import se.belleto.calritix.feature.expensecontrol.domain.model.CashFlowCategory
import se.belleto.calritix.feature.expensecontrol.domain.model.Category

/** The categories tab: a category opens its transactions of the month, "show all" every category's. */
internal class CategorySection(val context: Context, private val router: (Any?) -> Unit) : Section() {
    fun openCategoryTransactions(category: CashFlowCategory) =
        router(Category(category.category.id, category.category.name))

    fun showAllCategoryClicked() = router(null)
}

/** The tags tab: a tag opens its transactions of the month, "show all" the tags history. */
internal class TagSection(val context: Context, private val router: (Any?) -> Unit) : Section() {
    fun openTagTransactions(name: String) = router(name)

    fun showAllTagsClicked() = router(null)
}

/** The budget tab of the current month: a budget opens its transactions, the button a new budget. */
internal class BudgetSection(
    val context: Context,
    private val router: (Any?) -> Unit,
    val isCurrentPeriod: Boolean,
    private val onNewBudget: () -> Unit,
) : Section() {
    fun goToBudgetDetailsPage(budget: Budget) = router(budget)

    fun goToFaqPage() = onNewBudget()
}

/** The budget tab of an earlier month. */
internal class PreviousMonthBudgetSection : Section()

/** A tab without data; on the budget tab its button sets up a budget. */
internal class ZeroStateSection(
    val context: Context,
    val isTagsPage: Boolean,
    val isBudgetPage: Boolean,
    private val onButton: (() -> Unit)?,
) : Section() {
    fun openFaqPage() {
        onButton?.invoke()
    }
}

/** The monthly overview's chart; [onBarClickListener] gets a bar's month. */
internal class BarChartSection(val context: Context, val onBarClickListener: (String) -> Unit) : Section() {
    /** What the bars show. */
    val mode: Int = 0
}
