package se.belleto.calritix.feature.insurance.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** A list of [items] shown as one row of an insurance screen's list (the coverages of the package step). */
class RecyclerViewItem(private val items: List<Group>) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_recycler_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val list = viewHolder.itemView as RecyclerView
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = GroupAdapter<ViewHolder>().apply { update(items) }
    }
}
