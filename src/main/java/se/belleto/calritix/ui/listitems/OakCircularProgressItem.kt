package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** A spinning progress indicator in a list, while its content loads. */
class OakCircularProgressItem : Item<ViewHolder>(R.layout.oak_circular_progress_item.toLong()) {
    override fun getLayout(): Int = R.layout.oak_circular_progress_item

    override fun bind(viewHolder: ViewHolder, position: Int) {}
}
