/*
 * Groupie list item that hosts a MonthlySavingsCalculator, choosing one of two layouts by
 * withExtraInfo and passing the click callback to the calculator on each bind.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

public class MonthlySavingsCalculatorItem(
    private val withExtraInfo: Boolean,
    private val onHowWeCalculatedClicked: (() -> Unit)?
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        if (withExtraInfo) {
            return R.layout.monthly_savings_calculator_item_with_extra_info
        }
        return R.layout.monthly_savings_calculator_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        // Both layouts need a view with this id; a null result would make the assignment below
        // throw.
        val monthlySavingsCalculator = view.findViewById<MonthlySavingsCalculator>(R.id.monthlySavingsCalculator)
        monthlySavingsCalculator.onThisIsHowWeCalculatedButtonClicked = onHowWeCalculatedClicked

        view.isFocusable = false
    }

    /**
     * The id comes from hashCode, which is what Groupie uses to match this item between updates.
     */
    override fun getId(): Long {
        return hashCode().toLong()
    }

}
