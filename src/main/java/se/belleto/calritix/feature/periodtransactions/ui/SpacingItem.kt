/*
 * Groupie list row using the space layout, which sets its height in pixels on each bind and is
 * keyed by the given id.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

class SpacingItem(
    private val spacingHeight: Int,
    id: Long,
) : Item<ViewHolder>(id) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.layoutParams.height = spacingHeight
    }

    override fun getLayout(): Int = R.layout.oak_space_item
}
