package se.belleto.calritix.oldstartpage.easybudget.service.api

import se.belleto.calritix.oldstartpage.easybudget.service.model.BudgetItemData

/** Whether the customer uses the expense control, and if so the month's budgets. */
sealed class BudgetsState {
    object OptedOut : BudgetsState()

    data class OptedIn(val budgets: List<BudgetItemData>) : BudgetsState()
}
