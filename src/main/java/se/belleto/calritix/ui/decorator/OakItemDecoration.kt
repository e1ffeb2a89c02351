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
) : RecyclerView.ItemDecoration() {

    var showFirstDivider = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildViewHolder(view).itemViewType in layouts) {
            outRect.bottom = divider?.intrinsicHeight ?: 0
        }
        if (showFirstDivider && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = divider?.intrinsicHeight ?: 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildViewHolder(child).itemViewType !in layouts) continue
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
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

        fun addLayout(layoutId: Int) = apply { layouts += layoutId }

        fun addItemLayout(layoutId: Int) = addLayout(layoutId)

        /** One decoration per builder: layouts added after it is read still apply to it. */
        val decoration: OakItemDecoration by lazy {
            OakItemDecoration(ContextCompat.getDrawable(context, R.drawable.oak_divider), layouts)
        }
    }
}
