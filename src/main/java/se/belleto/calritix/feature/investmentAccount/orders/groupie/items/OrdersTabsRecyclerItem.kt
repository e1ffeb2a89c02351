/*
 * Hosts a nested RecyclerView that shows the given OlderOrdersAdapter beneath a table header
 * decoration without dividers. The stable id is hashed from the layout and the tab's ordinal, so
 * each tab keeps its own id. Binding finds the inner list, adds the decoration and assigns the
 * adapter.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.items

import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.OrdersTab
import se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters.OlderOrdersAdapter
import se.belleto.calritix.ui.decorator.OakItemDecoration

/**
 * Sets an adapter with items AND sets the header view
 */
class OrdersTabsRecyclerItem(
    adapter: OlderOrdersAdapter,
    val tab: OrdersTab
) : Item<ViewHolder>(
    Objects.hash(R.layout.item_recycler, tab.ordinal).toLong()
) {
    /**
     * The constructor's OlderOrdersAdapter is kept under the wider GroupAdapter type, which is all
     * that bind needs.
     */
    val adapter: GroupAdapter<ViewHolder> = adapter

    override fun bind(
        viewHolder: ViewHolder,
        position: Int,
    ) {
        // The layout must contain recycler_view, because the result is used without a null check.
        val view = viewHolder.itemView.findViewById<RecyclerView>(R.ViewIds.recycler_view)
        // The decoration is added only once per view, so rebinding the same view reuses it.
        if (view.itemDecorationCount == 0) view.addItemDecoration(
            OakItemDecoration.Builder(view.context)
                .apply {
                    params.showDivider = false

                    setHeaderLayout(R.layout.oak_table_header_item)
                }
                .params
        )
        // The same adapter instance is assigned on every bind of this item.
        view.adapter = adapter
    }

    override fun getLayout(): Int = R.layout.item_recycler

    companion object
}
