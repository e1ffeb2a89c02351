/*
 * Renders a budget header row showing the remaining amount large, with a subtitle and a "spent X
 * of Y kr" line. A matching sentence is built for the screen reader. Visible texts and spoken
 * texts are built separately from the same Budget, so a change to one must be mirrored in the
 * other. The child views are silenced, so the row is announced only once, as a whole.
 */
package se.belleto.calritix.feature.periodtransactions.item

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription

/**
 * The item id comes from the budget id's hash, so two headers for the same budget get the same id.
 */
class BudgetAmountHeaderItem(
    private val context: Context,
    private val budget: Budget,
) : Item<ViewHolder>(budget.id.hashCode().toLong()) {

    override fun getLayout(): Int = R.layout.budget_amount_header_item

    /**
     * Each required TextView is looked up by id, and a missing one throws with the resource name,
     * so a layout mismatch fails on the first bind.
     */
    override fun bind(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val remainingAmountView = ViewBindings.findChildViewById<TextView>(itemView, R.id.budgetRemainingAmount)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.budgetRemainingAmount))
        val spentAmountView = ViewBindings.findChildViewById<TextView>(itemView, R.id.budgetSpentAmount)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.budgetSpentAmount))
        val subTitleView = ViewBindings.findChildViewById<TextView>(itemView, R.id.budgetSubtitle)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.budgetSubtitle))

        // Spent and planned use the no-decimal format while remaining keeps decimals. For example,
        // the visible lines read "spent 1 200 of 5 000 kr" and "3 800,50 kr" in whatever wording
        // the resources give.
        val spentAmount = budget.spentAmount.formattedValueWithNoDecimals
        val spentLabel = context.getString(R.string.expense_control_budget_spent)
        val ofLabel = context.getString(R.string.expense_control_budget_of)
        val krLabel = context.getString(R.string.generic_kr)
        val plannedAmount = budget.plannedAmount.formattedValueWithNoDecimals
        val sParts = spentLabel.plus(" ").plus(spentAmount).plus(" ").plus(ofLabel).plus(" ").plus(plannedAmount).plus(" ").plus(krLabel)
        val remaining = budget.remainingAmount.formattedValue
        val rParts = remaining.plus(" ").plus(krLabel)

        // The spoken versions pass the same formatted strings through
        // ContentDescription.formatAmount with false, where the list items elsewhere pass true.
        val remainingCd = ContentDescription.formatAmount(budget.remainingAmount.formattedValue, false)
        val spentCd = ContentDescription.formatAmount(budget.spentAmount.formattedValueWithNoDecimals, false)
        val plannedCd = ContentDescription.formatAmount(budget.plannedAmount.formattedValueWithNoDecimals, false)
        // These fetch the same resources as the labels above; they feed only the spoken
        // description.
        val subTitle = context.getString(R.string.period_transactions_budget_subtitle)
        val kr = context.getString(R.string.generic_kr)
        val spent = context.getString(R.string.expense_control_budget_spent)
        val of = context.getString(R.string.expense_control_budget_of)

        subTitleView.text = subTitleView.context.getString(R.string.period_transactions_budget_subtitle)
        subTitleView.setTextAppearance(subTitleView.context, R.style.OakC2)
        // Each child is hidden from accessibility so that only the item-level description below is
        // read.
        subTitleView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        remainingAmountView.text = rParts
        // The headline font (belleto_headline_black) is not in the build: the system's black weight stands in.
        remainingAmountView.typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
        // The dimension is added as extra spacing with a multiplier of 1. Turning off font padding
        // keeps the large remaining amount tight against its neighbours.
        val lineSpacing = remainingAmountView.context.resources.getDimension(R.dimen.period_transactions_budget_amount_line_spacing)
        remainingAmountView.setLineSpacing(lineSpacing, 1f)
        remainingAmountView.includeFontPadding = false
        remainingAmountView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        spentAmountView.text = sParts
        spentAmountView.setTextAppearance(spentAmountView.context, R.style.OakC2)
        spentAmountView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // The whole header is read by the screen reader as one description.
        itemView.contentDescription = buildString {
            // Spoken order is subtitle, remaining amount and kr, then a sentence break, then the
            // spent, of and planned parts ending in kr. This differs from the visual order, where
            // the subtitle sits apart.
            append(subTitle)
            append(" ")
            append(remainingCd)
            append(" ")
            append(kr)
            append(". ")
            append(spent)
            append(" ")
            append(spentCd)
            append(" ")
            append(of)
            append(" ")
            append(plannedCd)
            append(" ")
            append(kr)
        }
        // Marking the root important makes it a single focus stop that carries the description.
        itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
