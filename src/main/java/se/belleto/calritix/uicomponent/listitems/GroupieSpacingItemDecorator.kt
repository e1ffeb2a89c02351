/*
 * A RecyclerView decoration for a Groupie adapter that draws thin dividers under rows and adds
 * spacing around rows of chosen group types. onDraw walks the attached children and skips any row
 * whose group class or item class is excluded. getItemOffsets pads only the rows whose group class
 * is included. Both methods ignore views that have no adapter position (-1).
 */
package se.belleto.calritix.uicomponent.listitems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter

import se.sparbankerna.calritix.R

class GroupieSpacingItemDecorator(
    context: Context,
    private val adapter: GroupAdapter<*>,
    private val excludedGroups: Set<Class<out Group>> = setOf(),
    private val includedGroups: Set<Class<out Group>> = setOf()
) : RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.du_list_item_divider)
    }

    private val dividerThickness = context.resources.getDimensionPixelSize(R.dimen.du_divider_thickness_thin)
    private val itemSpacing = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Without a layout manager there are no decorated bounds to measure, so nothing is drawn.
        val layoutManager = parent.layoutManager ?: return

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val ix = parent.getChildAdapterPosition(child)
            if (ix > -1) {
                val item = adapter.getItem(ix)
                val groupClass = adapter.getGroupAtAdapterPosition(ix).javaClass
                val itemClass = item.javaClass
                if (!excludedGroups.contains(groupClass) && !excludedGroups.contains(itemClass)) {
                    // The last attached child never gets a divider.
                    if (i != parent.childCount - 1) {
                        // Adding the translation keeps the line with rows that are animating. The
                        // line is dividerThickness tall and sits just inside the row's decorated
                        // bottom edge.
                        val bottom = layoutManager.getDecoratedBottom(child) + child.translationY
                        val top = bottom - dividerThickness
                        val right = layoutManager.getDecoratedRight(child) + child.translationX
                        val left = layoutManager.getDecoratedLeft(child) + child.translationX
                        canvas.drawRect(left, top, right, bottom, dividerPaint)
                    }
                }
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition > -1) {
            val item = adapter.getItem(adapterPosition)
            val group = adapter.getGroupAtAdapterPosition(adapterPosition)
            if (includedGroups.contains(group.javaClass)) {
                val ix = group.getPosition(item)
                val isFirstGroupItem = ix == 0
                val isLastGroupItem = ix == group.itemCount - 1
                val padding = itemSpacing

                when {
                    // Example with itemSpacing 32 px: the first item of an included group gets 32
                    // on all four sides. Every later item, including the last, gets 32 on the
                    // left, right and bottom and 0 on top. Items in a group are therefore 32
                    // apart, with 32 above the group.
                    isFirstGroupItem -> outRect.set(padding, padding, padding, padding)
                    isLastGroupItem -> outRect.set(padding, 0, padding, padding)
                    else -> outRect.set(padding, 0, padding, padding)
                }
            }
        }
    }
}
