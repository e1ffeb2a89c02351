/*
 * A groupie row whose root view is itself a RecyclerView holding the info-card grid. Each bind
 * gives it a fresh AdvisoryInfoCardsAdapter carrying the tile click listener, plus a two-column
 * vertical staggered layout.
 */
package se.belleto.calritix.feature.advisory.customitems

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.AdvisoryTileClickListener
import se.belleto.calritix.settings.bankid.landing.groupie.GridSpacingItemDecoration
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class AdvisoryInfoCards(
        private val tileClickHandler: AdvisoryTileClickListener
) : Item<ViewHolder>() {
    override fun getLayout(): Int = R.layout.list_item_navigation_cards

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView ?: throw NullPointerException("rootView")
        // The cast throws if the layout's root is not a RecyclerView.
        with(rootView as RecyclerView) {
            adapter = AdvisoryInfoCardsAdapter(tileClickHandler)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Recycled views keep their decorations, so spacing is added only once; without this
            // check every rebind would stack more spacing.
            if (itemDecorationCount == 0) addItemDecoration(GridSpacingItemDecoration(2))
        }
    }
}
