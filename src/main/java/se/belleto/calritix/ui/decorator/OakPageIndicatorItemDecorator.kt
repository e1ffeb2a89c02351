package se.belleto.calritix.ui.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.TypedValue
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.ceil

import se.sparbankerna.calritix.R

/**
 * A page indicator drawn below the items of a horizontal list.
 *
 * @param context A context used to get resources for the decorator.
 * @param rounded Flag to indicate the style of the area on which the dots reside.
 */
internal class OakPageIndicatorItemDecorator(
    context: Context,
    private val rounded: Boolean = false
): RecyclerView.ItemDecoration() {
    /**
     * With one item per page, the page count equals the item count and each item maps to one dot.
     */
    private val spanCount = 1
    private val dotSpacing: Float
    private val activeDotDiameter: Float
    private val inactiveDotDiameter: Float
    private val areaHeight: Float
    private val areaRadius: Float
    private val interpolator: AccelerateDecelerateInterpolator
    private val activePaint: Paint
    private val inactivePaint: Paint
    private val surfacePaint: Paint

    init {
        dotSpacing = context.resources.getDimension(R.dimen.oak_page_indicator_dot_spacing)
        activeDotDiameter = context.resources.getDimension(R.dimen.oak_page_indicator_dot_diameter_active)
        inactiveDotDiameter = context.resources.getDimension(R.dimen.oak_page_indicator_dot_diameter_inactive)
        areaHeight = context.resources.getDimension(R.dimen.oak_page_indicator_area_height)
        // Half the area height, so a rounded surface has fully round ends and the first dot sits
        // one radius in from the left edge.
        areaRadius = areaHeight / 2f

        val activeColor = context.getColor(R.color.pageindicator_dot_active)
        val inactiveColor = context.getColor(R.color.pageindicator_dot_inactive)
        interpolator = AccelerateDecelerateInterpolator()
        activePaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = activeColor
        }
        inactivePaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = inactiveColor
        }
        surfacePaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = context.getColor(R.color.pageindicator_surface)
        }
    }

    /**
     * Runs on every frame the list redraws, so the dot positions and the active fraction follow
     * scrolling continuously.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Total item count
        val itemCount = parent.adapter?.itemCount ?: 0

        // Number of pages
        val pageCount = ceil(itemCount.toFloat().div(spanCount).toDouble()).toInt()

        // If less than two pages, don't draw anything
        if (pageCount < 2) {
            // Drops any bottom padding added earlier, so a list that shrinks to one page does not
            // keep an empty strip.
            parent.setPadding(parent.paddingLeft, parent.paddingTop, parent.paddingRight, 0)
            return
        }

        // Define the area on which the dots reside
        val width = areaRadius.times(2) + dotSpacing.times(pageCount - 1)
        // Only the rounded style lifts the surface off the bottom edge; the flat style sits flush
        // with it.
        val margin = if (rounded) parent.context.resources.getDimension(R.dimen.oak_spacing_double) else 0f

        val rect = RectF()
        rect.top = parent.height.minus(margin) - areaHeight
        rect.bottom = parent.height.minus(margin)
        // Centres the area horizontally. For example, 3 pages with a radius of 8 and a spacing of
        // 20 give a width of 56, so the left edge is at (parentWidth - 56) / 2.
        rect.left = (parent.width.minus(width)) / 2
        rect.right = rect.left + width

        // Positions of the dots
        val items = (0 until pageCount).toList().toIntArray()
        val points = arrayListOf<PointF>()
        items.forEachIndexed { i, it ->
            points.add(PointF().apply {
                // Dot i is centred at left + radius + i * spacing, so the first and last dots sit
                // one radius in from the ends.
                x = (rect.left + areaRadius) + (it * dotSpacing)
                y = rect.centerY()
            })
        }

        // The two styles differ: the rounded style draws a pill, while the flat style reserves
        // bottom padding so items do not overlap the dots.
        if (rounded) {
            // Draw the surface on which the dots reside
            canvas.drawRoundRect(rect, areaRadius, areaRadius, surfacePaint)
        } else {
            // Draw a surface for the dots always
            parent.setPadding(parent.paddingLeft, parent.paddingTop, parent.paddingRight, areaHeight.toInt())

            // Get background color
            val typedValue = TypedValue()
            // Reads the colour through a styled-attributes lookup; the TypedArray must be recycled
            // afterwards.
            val ta = parent.context.obtainStyledAttributes(typedValue.data, intArrayOf(android.R.color.transparent))
            val colorBackground = ta.getColor(0, 0)
            ta.recycle()

            // Paint the canvas the same color as the background
            canvas.drawColor(colorBackground)
        }

        // Draw the inactive dots
        val radius = inactiveDotDiameter / 2f
        // Every page gets an inactive dot first, and the active dot is drawn over it.
        points.forEach {
            canvas.drawCircle(it.x, it.y, radius, inactivePaint)
        }

        (parent.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // findViewByPosition returns null when the view is not laid out, and then no active
            // dot is drawn for this frame.
            layoutManager.findViewByPosition(firstVisibleItemPosition)?.let { activeView ->
                val activeViewIndex = firstVisibleItemPosition / spanCount

                // Margin of active view
                val activeViewMarginLeft =
                    (activeView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart?.toFloat() ?: 0f
                val activeViewMarginRight =
                    (activeView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd?.toFloat() ?: 0f

                val start = parent.paddingLeft.toFloat()
                val end = parent.paddingRight.toFloat()
                // The distance the first visible item must travel to leave fully: its width plus
                // its margins and the end padding.
                val overlappingViewSize = activeView.width + activeViewMarginLeft + activeViewMarginRight + end
                // The scrolled-off share of the first visible item. Zero means it is fully
                // aligned, and the value grows towards 1 as it scrolls away. For example, left =
                // -50 with no margins or padding and a width of 200 gives 0.25.
                val fraction = (activeView.left - activeViewMarginLeft - start).times(-1f) / overlappingViewSize

                val interpolatedFraction = interpolator.getInterpolation(fraction)
                // For the last page the fraction stays near zero, so the dot at dotCenter.x +
                // dotSpacing is drawn with almost no radius.
                val dotCenter = points[activeViewIndex]
                // Despite its name, this holds the radius of the active dot.
                val diameter = activeDotDiameter / 2f

                // We can pass the fraction directly to the radius of the active dot
                if (interpolatedFraction == 0.0f) {
                    // At rest the whole active dot sits on the current page.
                    canvas.drawCircle(dotCenter.x, dotCenter.y, diameter, activePaint)
                } else {
                    // Draw the end of the dot
                    canvas.drawCircle(
                        dotCenter.x,
                        dotCenter.y,
                        (1 - interpolatedFraction) * diameter,
                        activePaint
                    )

                    // Draw the beginning of the dot on the next page
                    canvas.drawCircle(
                        dotCenter.x + dotSpacing,
                        dotCenter.y,
                        interpolatedFraction * diameter,
                        activePaint
                    )
                }
            }
        }
    }
}
