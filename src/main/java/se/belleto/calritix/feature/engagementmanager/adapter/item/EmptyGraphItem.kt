package se.belleto.calritix.feature.engagementmanager.adapter.item

import androidx.annotation.LayoutRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/** A graph with nothing to show: the empty layout [layoutRes] as it is. */
class EmptyGraphItem(@LayoutRes private val layoutRes: Int) : Item<ViewHolder>(layoutRes.toLong()) {

    override fun getLayout(): Int = layoutRes

    override fun bind(viewHolder: ViewHolder, position: Int) = Unit
}
