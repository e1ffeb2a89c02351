/*
 * The same two-column card grid, but the RecyclerView is found by id inside the layout and filled
 * with GroupieAdapterNavigationCards, which receives the click callback. As a data class, two
 * instances are equal only when they hold the same callback object.
 */
package se.belleto.calritix.feature.advisory.customitems

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.landing.groupie.GridSpacingItemDecoration

data class AdvisoryNavigationCards(
    private val onAdviceClicked: (Any?) -> Unit
) :
    Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_navigation_cards

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView.findViewById<RecyclerView>(R.id.recycler_view)) {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Recycled views keep their decorations, so the spacing is added only on the first
            // bind.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(2))
            }
            // A new adapter is set on every bind, replacing whatever the recycled view held.
            adapter =
                GroupieAdapterNavigationCards(
                    onAdviceClicked
                )
        }
    }
}
