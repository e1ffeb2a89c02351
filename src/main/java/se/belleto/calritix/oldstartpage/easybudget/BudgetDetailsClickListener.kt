package se.belleto.calritix.oldstartpage.easybudget

import android.view.View
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.swidgets.SwidgetAction

/** A budget card's click: opens the expense control at the budget's [category] ([displayText] is its name). */
class BudgetDetailsClickListener(
    private val action: SwidgetAction?,
    private val displayText: String,
    private val category: MenigaCategory?,
    private val spendingAmount: Double,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val categoryId = category?.id ?: return
        action?.openBudget(categoryId, spendingAmount)
    }
}
