/*
 * A list row whose step counter, found by id on each bind, always shows zero as both current and
 * total step.
 */
package se.belleto.calritix.engagement.adapter.listitem

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoStepCounter

class StepCounterListItem : Item<ViewHolder>() {
    override fun getLayout() = R.layout.list_item_stepcounter
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<BelletoStepCounter>(R.id.stepcounter).run {
            currentStep = 0
            totalSteps = 0
        }
    }
}
