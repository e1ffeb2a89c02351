/*
 * Shows a static list item with the apricot step-indicator background layout; it binds no data, so
 * every position looks the same.
 */
package se.belleto.calritix.feature.openaccount.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

class StepIndicatorApricotBackgroundListItem : Item<ViewHolder>() {

    override fun getLayout() = R.layout.list_item_step_inidcator_apricot_bg

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // NOP
    }

    companion object

}
