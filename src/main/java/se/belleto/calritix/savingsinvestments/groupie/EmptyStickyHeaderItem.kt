/*
 * A list row that only inflates its layout and binds no data.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R

class EmptyStickyHeaderItem: Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) = Unit

    override fun getLayout(): Int = R.layout.item_empty_sticky_header

    companion object{
        const val placeholderValue = 0
    }

}
