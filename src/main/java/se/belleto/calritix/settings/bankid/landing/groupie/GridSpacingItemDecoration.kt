/*
 * Spaces out the cards of a StaggeredGridLayoutManager grid with one dimension resource, leaving
 * the outer edges flush and splitting inner gaps between neighbours.
 */
package se.belleto.calritix.settings.bankid.landing.groupie

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import se.sparbankerna.calritix.R

class GridSpacingItemDecoration(
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val spacing = view.context.resources.getDimensionPixelSize(R.dimen.oak_navigation_card_spacing_between_cards)
        // The cast requires the RecyclerView to use StaggeredGridLayoutManager, because layout
        // params of any other layout manager throw ClassCastException here.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        val position = parent.getChildAdapterPosition(view)
        val isTopRow = position < spanCount
        val isLeftBorder = layoutParams.spanIndex == 0
        val isRightBorder = layoutParams.spanIndex == spanCount - 1
        outRect.top = if (isTopRow) 0 else spacing
        // Inner edges take half the spacing each, so two neighbours add up to one full gap: with
        // spacing 16 and two spans, span 0 gets right 8 and span 1 gets left 8.
        outRect.left = if (isLeftBorder) 0 else spacing / 2
        outRect.right = if (isRightBorder) 0 else spacing / 2
    }
}
