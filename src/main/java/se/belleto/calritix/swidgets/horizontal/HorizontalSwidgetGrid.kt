/*
 * Shows a HorizontalSwidget's rows as one page item that holds its own sideways RecyclerView. One
 * adapter over the swidget's itemGroup lives as long as the item, so row changes made through the
 * swidget reach whichever grid view is bound. Each bind sets up the view and then, in a posted
 * step, scrolls it back by the offset ScrollListener has summed. Unbind detaches the adapter and
 * clears recyclerView, which makes a still-queued restore do nothing.
 */
package se.belleto.calritix.swidgets.horizontal

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** The sideways grid of a [HorizontalSwidget]: one row of the page holding the swidget's rows. */
class HorizontalSwidgetGrid(
    private val swidget: HorizontalSwidget,
    id: Long,
    private val maxRecycledViews: Map<Int, Int>,
    private val initialPrefetchItemCount: Int,
) : Item<ViewHolder>(id) {

    /**
     * Made once per item and kept across binds, so rebinding never adds itemGroup a second time.
     */
    private val adapter = GroupAdapter<ViewHolder>().apply { add(swidget.itemGroup) }

    /** Keeps how far the grid is scrolled, so a rebound grid shows the same columns. */
    val onScrollListener = ScrollListener()

    /**
     * Set only by bind and cleared by unbind; the posted restore checks it to tell whether its
     * view is still the bound one.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun getLayout(): Int = R.layout.swidget_horizontal_grid

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val grid = viewHolder.itemView as RecyclerView
        recyclerView = grid
        grid.background = swidget.background?.let { grid.context.getDrawable(it.drawable) }
        // A new layout manager each bind; with HORIZONTAL orientation the span count, columnCount,
        // is the number of rows stacked in each column.
        grid.layoutManager = ColumnLayoutManager(grid, swidget.columnCount).apply {
            initialPrefetchItemCount = this@HorizontalSwidgetGrid.initialPrefetchItemCount
        }
        maxRecycledViews.forEach { (viewType, max) -> grid.recycledViewPool.setMaxRecycledViews(viewType, max) }
        grid.adapter = adapter
        // Drops every listener, ours included, so the restoring scroll below is counted once: a
        // saved 300 is reset to 0, scrollBy reports dx 300, and the sum is 300 again.
        grid.clearOnScrollListeners()
        grid.post {
            // Skips the restore if the item was unbound, or bound to another view, before this
            // ran.
            if (recyclerView !== grid) return@post
            val offset = onScrollListener.positionOffset
            onScrollListener.positionOffset = 0
            // Removing before adding keeps the listener registered at most once.
            grid.removeOnScrollListener(onScrollListener)
            grid.addOnScrollListener(onScrollListener)
            grid.scrollBy(offset, 0)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        (viewHolder.itemView as RecyclerView).adapter = null
        recyclerView = null
        super.unbind(viewHolder)
    }

    class ScrollListener : RecyclerView.OnScrollListener() {
        var positionOffset = 0

        /**
         * Sums horizontal pixels scrolled, positive toward later columns.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            positionOffset += dx
        }
    }

    /** Columns of [rows] rows; a column is most of the page wide, so the next one peeks in. */
    private class ColumnLayoutManager(private val grid: RecyclerView, rows: Int) :
        GridLayoutManager(grid.context, rows, RecyclerView.HORIZONTAL, false) {

        /**
         * RecyclerView checks each child's params here, so every row gets 85% of the grid width;
         * before the grid is measured the screen width is used, e.g. 1080 px gives 918 px.
         */
        override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
            val pageWidth = grid.width.takeIf { it > 0 } ?: grid.resources.displayMetrics.widthPixels
            lp.width = pageWidth * 85 / 100
            return true
        }
    }
}
