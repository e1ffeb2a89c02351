package se.belleto.calritix.ui.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

/**
 * Draws the Oak divider under each row whose layout (its view type) was added to the [Builder];
 * with [showFirstDivider], also above the first row.
 */
open class OakItemDecoration private constructor(
    private val divider: Drawable?,
    private val layouts: Set<Int>,
    private val ignoredLayouts: Set<Int> = emptySet(),
) : RecyclerView.ItemDecoration() {

    var showFirstDivider = false

    /** Draws under every row but those of the ignored layouts, not only under the added ones. */
    var drawByDefault = false

    /** Leaves out the divider under the last row. */
    var skipLastDivider = false

    /** Fills the space of each divider with the list's background colour before the divider is drawn. */
    var drawBackground = true

    private val backgroundPaint = android.graphics.Paint()

    /** Space (px) left under each row of a layout, by layout. */
    val layoutSpacing = mutableMapOf<Int, Int>()

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val viewType = parent.getChildViewHolder(view).itemViewType
        val listed = if (drawByDefault) viewType !in ignoredLayouts else viewType in layouts
        val isLast = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        return listed && !(skipLastDivider && isLast)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent, view)) {
            outRect.bottom = divider?.intrinsicHeight ?: 0
        }
        outRect.bottom += layoutSpacing[parent.getChildViewHolder(view).itemViewType] ?: 0
        if (showFirstDivider && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = divider?.intrinsicHeight ?: 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            if (drawBackground) {
                backgroundPaint.color = ContextCompat.getColor(parent.context, R.color.oak_background)
                canvas.drawRect(divider.bounds, backgroundPaint)
            }
            divider.draw(canvas)
        }
        val first = parent.getChildAt(0)
        if (showFirstDivider && first != null && parent.getChildAdapterPosition(first) == 0) {
            divider.setBounds(parent.paddingLeft, first.top - divider.intrinsicHeight, parent.width - parent.paddingRight, first.top)
            divider.draw(canvas)
        }
    }

    class Builder(private val context: Context) {
        private val layouts = mutableSetOf<Int>()
        private val ignoredLayouts = mutableSetOf<Int>()

        fun addLayout(layoutId: Int) = apply { layouts += layoutId }

        /** Draws under every row but those of [layoutId] and the other ignored layouts. */
        fun addIgnoreItemViewType(layoutId: Int) = apply {
            ignoredLayouts += layoutId
            decoration.drawByDefault = true
        }

        fun setSkipLastDivider(skip: Boolean) = apply { decoration.skipLastDivider = skip }

        /** With [show], draws under every row but those of the ignored layouts and groups. */
        fun showDefaultDecoration(show: Boolean) = apply { decoration.drawByDefault = show }

        /** A group of rows (a table's header to its closing header) that draws its own dividers: none under them. */
        fun addGroup(vararg layoutIds: Int) = apply { ignoredLayouts += layoutIds.toList() }

        fun build(): OakItemDecoration = decoration

        fun addItemLayout(layoutId: Int) = addLayout(layoutId)

        fun addDividerLayout(layoutId: Int) = addLayout(layoutId)

        fun showHeaderDivider(show: Boolean) = apply { decoration.showFirstDivider = show }

        fun addLayoutSpacing(layoutId: Int, spacing: Int) = apply { decoration.layoutSpacing[layoutId] = spacing }

        /** One decoration per builder: layouts added after it is read still apply to it. */
        val decoration: OakItemDecoration by lazy {
            OakItemDecoration(ContextCompat.getDrawable(context, R.drawable.oak_divider), layouts, ignoredLayouts)
        }
    }
}
