package se.belleto.calritix.feature.advisory.customitems

import androidx.annotation.LayoutRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/** A list row that shows its layout as it is. */
class GroupieStaticListItem(@LayoutRes private val layoutRes: Int) : Item<ViewHolder>() {
    override fun getLayout(): Int = layoutRes

    override fun bind(viewHolder: ViewHolder, position: Int) {}
}
