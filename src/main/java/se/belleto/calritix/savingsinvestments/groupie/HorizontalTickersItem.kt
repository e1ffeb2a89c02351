/*
 * Shows a given list of Groupie items in a horizontal RecyclerView, rebuilding its adapter on
 * every bind. The view binding is held only between bind and unbind. setTooltip stores a tooltip
 * action. The next bind that finds it pending clears the flag and scrolls the row to its first
 * position. The secondary constructor derives the id by hashing a layout id with the items.
 */
package se.belleto.calritix.savingsinvestments.groupie

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.HorizontalTickersRecyclerViewItemBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * List-item which contains a horizontally scrollable row of items.
 */
@LocalUiComponent
internal data class HorizontalTickersItem(
    val data: List<Item<*>>,
    val itemId: Long,
) : Item<ViewHolder>(itemId) {
    /**
     * Not part of data-class equality, so two items with the same data and id compare equal
     * whatever their tooltip state.
     */
    private var tooltip: TooltipExecutable? = null
    private var binding: HorizontalTickersRecyclerViewItemBinding? = null
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val recyclerView = viewHolder.itemView as RecyclerView
        binding = HorizontalTickersRecyclerViewItemBinding.bind(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        val groupAdapter = GroupAdapter<ViewHolder>()
        groupAdapter.update(data)
        recyclerView.adapter = groupAdapter
        // The flag is cleared before showing, so one setTooltip call leads to at most one scroll.
        tooltip?.apply {
            if (isPending) {
                isPending = false
                showHoldingsTooltip()
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        binding = null
    }

    // The tooltip is shown the next time the item is bound
    internal fun setTooltip() {
        tooltip = TooltipExecutable(::showHoldingsTooltip)
    }

    /**
     * Returns null and does nothing when the item is not bound.
     */
    private fun showHoldingsTooltip(): Unit? =
        binding?.root?.let { recyclerView ->
            recyclerView.scrollToPosition(0)
        }

    override fun getLayout(): Int {
        return R.layout.horizontal_tickers_recycler_view_item
    }

    constructor(items: List<Item<*>>) : this(items, Objects.hash(R.layout.oak_list_item, items).toLong())
}
