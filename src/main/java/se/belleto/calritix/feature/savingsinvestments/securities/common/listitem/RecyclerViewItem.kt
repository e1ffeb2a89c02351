/*
 * Nests a list of items inside one row by giving the row's RecyclerView a new adapter filled with
 * those items on every bind.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.listitem

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

class RecyclerViewItem(
    val items: List<Item<*>>
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The root view of the layout must be a RecyclerView, otherwise this cast throws.
        val recyclerView = viewHolder.itemView as RecyclerView
        val adapter = GroupAdapter<ViewHolder>()
        adapter.update(items)
        recyclerView.adapter = adapter
    }

    override fun getLayout(): Int = R.layout.item_eti_recycler_view
}
