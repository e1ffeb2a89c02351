/*
 * Shows one budget as a Groupie list row. bind fills in the category name, the remaining amount
 * and a spent-of-planned line from the budget. It also makes a tap anywhere on the row call
 * onClick.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components

import android.content.Context
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget

/** A budget of the month: its category, what is left and what was spent of it; a tap opens its transactions. */
class BudgetCardItem(
    private val context: Context,
    private val budget: Budget,
    private val onClick: () -> Unit,
) : Item<ViewHolder>(budget.hashCode().toLong()) {

    override fun getLayout(): Int = R.layout.expense_control_budget_card_item

    /**
     * Looks the views up again on every bind, so each rebind rewrites all three texts and replaces
     * the click listener.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.budget_card_category).text = budget.category.name
        view.findViewById<TextView>(R.id.budget_card_remaining).text =
            context.getString(R.string.expense_control_budget_remaining, budget.remainingAmount.formattedValue)
        // Spent and planned amounts are shown without decimals, while the remaining amount above
        // uses the plain formatted value.
        view.findViewById<TextView>(R.id.budget_card_spent).text = context.getString(
            R.string.expense_control_budget_card_spent,
            budget.spentAmount.formattedValueWithNoDecimals,
            budget.plannedAmount.formattedValueWithNoDecimals,
        )
        view.setOnClickListener { onClick() }
    }
}
