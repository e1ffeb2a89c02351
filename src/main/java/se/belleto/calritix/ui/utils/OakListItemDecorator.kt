/*
 * Item decoration for a groupie GroupAdapter that spaces and divides items belonging to
 * DecoratedOakSection groups, leaving items of other groups untouched. getItemOffsets maps each
 * item's place in its group and in the whole list to top and bottom offsets taken from the
 * section's spacing resources. onDraw paints a divider of dividerHeight along each such item's
 * decorated bottom, raised above the bottom spacing for the last item of a group. Both paths shift
 * by the view's translationY so offsets and dividers follow animated items, and both resolve
 * dimensions and paints through caches keyed by resource id.
 */
package se.belleto.calritix.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listsections.DecoratedOakSection

internal class OakListItemDecorator(context: Context, private val groupAdapter: GroupAdapter<*>) : RecyclerView.ItemDecoration() {
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.oak_picker_divider_height)
    /**
     * Seeding id 0 lets getCachedDimension return 0 for unset spacing without asking Resources,
     * which would throw for id 0.
     */
    private val dimensionCache: MutableMap<Int, Int> = mutableMapOf(0 to 0) // Resource id 0 resolves to no spacing
    /**
     * One Paint per colour resource is shared by every item, so onDraw rewrites its alpha before
     * each draw.
     */
    private val paintCache: MutableMap<Int, Paint> = mutableMapOf()

    init {
        // Fills the paint cache up front
        getDividerPaint(R.color.divider_surface, context)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val isLastItem = position == state.itemCount - 1
        // NO_POSITION is -1, so views without an adapter position, such as ones being removed, get
        // no offsets.
        if (position > RecyclerView.NO_POSITION) {
            val groupPosition = groupAdapter.getItem(position)
            val section = groupAdapter.getGroupAtAdapterPosition(position)
            (section as? DecoratedOakSection)?.decorationConfig?.also { config ->
                val bottomSpacing = config.bottomSpacing
                val topSpacingIfFirstGroup = config.topSpacingIfFirstGroup
                if (topSpacingIfFirstGroup != 0 || bottomSpacing != 0) {
                    // getItem returns the item itself, and the section's getPosition of it gives
                    // its index inside the group; in a group of 3 the item at index 2 is the last.
                    val isLastInGroup = section.getPosition(groupPosition) == section.itemCount - 1
                    val translationY = view.translationY.toInt()
                    // Order matters here. When the list's only item sits at position 0, the first
                    // two cases fail and isLastItem gives it no spacing. A single-item first group
                    // followed by more items gets both top and bottom spacing.
                    when {
                        //First item in first group
                        position == 0 && !isLastInGroup -> {
                            outRect.set(0, translationY + getCachedDimension(topSpacingIfFirstGroup, view.context), 0, translationY)
                        }

                        //Single item in first group with more items after it
                        position == 0 && !isLastItem -> {
                            outRect.set(0, translationY + getCachedDimension(topSpacingIfFirstGroup, view.context), 0, translationY + getCachedDimension(bottomSpacing, view.context))
                        }

                        //Last item in last group
                        isLastItem -> {
                            outRect.set(0, translationY, 0, translationY)
                        }

                        //Last item in group
                        isLastInGroup -> {
                            outRect.set(0, translationY, 0, translationY + getCachedDimension(bottomSpacing, view.context))
                        }

                        //All other item types
                        else -> {
                            outRect.set(0, translationY, 0, translationY)
                        }
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lastItemPosition = state.itemCount - 1
        parent.layoutManager?.also { layoutManager ->
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(view)
                val isLastItem = position == lastItemPosition
                if (position > RecyclerView.NO_POSITION) {
                    val groupIndex = groupAdapter.getItem(position)
                    val section = groupAdapter.getGroupAtAdapterPosition(position)
                    (section as? DecoratedOakSection)?.decorationConfig?.also { config ->
                        val dividerRect = Rect()
                        // The decorated bounds include this decoration's offsets and the margins,
                        // so their bottom lies below any bottom spacing.
                        layoutManager.getDecoratedBoundsWithMargins(view, dividerRect)
                        dividerRect.apply {
                            top = (view.translationY + top).toInt()
                            bottom = (view.translationY + bottom).toInt()
                        }

                        val isLastInGroup = section.getPosition(groupIndex) == section.itemCount - 1
                        val dividerPaint = getDividerPaint(R.color.divider_surface, view.context)
                        dividerPaint.alpha = (view.alpha * 255).toInt()

                        // With a bottom of 500, bottom spacing of 24px and dividerHeight 1, a
                        // last-in-group item gets its divider from 475 to 476, directly under its
                        // content rather than below the gap.
                        val bottomDimension = when {
                            isLastItem -> 0
                            isLastInGroup -> getCachedDimension(config.bottomSpacing, view.context)
                            else -> 0
                        }

                        canvas.drawRect(dividerRect.left.toFloat(), (dividerRect.bottom - bottomDimension).toFloat() - dividerHeight, dividerRect.right.toFloat(), (dividerRect.bottom - bottomDimension).toFloat(), dividerPaint)
                    }
                }
            }
        }
    }

    /**
     * The colour is resolved once, with the first context passed; later calls with another context
     * reuse that Paint.
     */
    private fun getDividerPaint(@ColorRes colorRes: Int, context: Context): Paint =
        paintCache.getOrPut(colorRes) {
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, colorRes) }
        }

    private fun getCachedDimension(@DimenRes dimenRes: Int, context: Context): Int =
        dimensionCache.getOrPut(dimenRes) { context.resources.getDimensionPixelSize(dimenRes) }
}
