/*
 * Acts as a click handler that, on each call, builds a new popup of budget actions anchored to the
 * constructor's view rather than the clicked one, and passes the popup to a
 * BudgetContextMenuItemListener so that listener can dismiss it.
 */
package se.belleto.calritix.oldstartpage.easybudget

import android.view.View
import android.widget.PopupMenu

import se.sparbankerna.calritix.R
import se.belleto.calritix.oldstartpage.easybudget.service.model.BudgetItemData
import se.belleto.calritix.swidgets.SwidgetAction

class BudgetContextMenuInvoker(private val view: View, private val action: SwidgetAction?, private val budgetItem: BudgetItemData) : (View) -> Unit {
    override fun invoke(it: View) {
        PopupMenu(view.context, view).apply {
            menuInflater.inflate(R.menu.contextualmenu_easy_budget, menu)
            setOnMenuItemClickListener(BudgetContextMenuItemListener(action, budgetItem, this))
        }.show()
    }
}
