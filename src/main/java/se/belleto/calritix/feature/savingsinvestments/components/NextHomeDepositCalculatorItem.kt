/*
 * Groupie list item that shows the deposit calculator layout; bind sets nothing, leaving all setup
 * to the inflated layout.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

public class NextHomeDepositCalculatorItem : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.next_home_cash_deposit_calculator_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
    }

    override fun getId(): Long {
        // The id comes from hashCode, which is what Groupie uses to match this item between
        // updates.
        return hashCode().toLong()
    }

}
