package se.belleto.calritix.uicomponent

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

/**
 * Draws a divider under each row of a list, except under the rows whose layout is in [excluded]
 * (the headers, where the builder removes their decoration, and the layouts it excludes).
 */
class BelletoItemDecoration private constructor(context: Context, private val excluded: Set<Int>) :
    RecyclerView.ItemDecoration() {

    /** A divider under every row. */
    constructor(context: Context) : this(context, emptySet())

    private val divider = ContextCompat.getDrawable(context, R.drawable.oak_divider)

    private fun decorated(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position != RecyclerView.NO_POSITION && parent.adapter?.getItemViewType(position) !in excluded
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (decorated(view, parent)) outRect.bottom = divider?.intrinsicHeight ?: 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (decorated(child, parent)) {
                drawable.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + drawable.intrinsicHeight)
                drawable.draw(canvas)
            }
        }
    }

    class Builder(private val context: Context) {
        private val excluded = mutableSetOf<Int>()

        /** No divider under header rows. */
        fun removeHeaderDecoration() = apply {
            excluded += R.layout.oak_header_label_layout
            excluded += R.layout.oak_header_layout
        }

        /** No divider under rows of the layout [layoutId]. */
        fun excludeLayout(layoutId: Int) = apply { excluded += layoutId }

        fun build() = BelletoItemDecoration(context, excluded)
    }
}
