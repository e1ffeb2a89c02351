/*
 * Draws one horizontal strip split into colored segments, one per category, each as wide as its
 * share of the summed percentages, separated by 2 dp gaps and clipped to rounded ends.
 * calculateRenderInfo turns the categories and the measured size into a list of CanvasDrawable
 * steps sorted by layer. onDraw replays these steps in order: save and clip, segment rectangles,
 * white-tinted category icons, restore. The list is rebuilt on setCategories and on every size
 * change, because segment positions depend on measuredWidth and measuredHeight.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import kotlin.math.min

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.domain.model.CashFlowCategory
import se.belleto.calritix.feature.expensecontrol.ui.categoryColorRes
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class CategoriesGraphView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {
    private val cornerRadius = resources.getDimension(R.dimen.categories_graph_corner_radius)

    private var drawables: List<CanvasDrawable> = emptyList()

    init {
        minimumHeight = resources.getDimensionPixelSize(R.dimen.categories_graph_min_height)
    }

    private var categories: List<CashFlowCategory> = emptyList()

    /** Shows [categories], redrawn at the view's current size. */
    fun setCategories(categories: List<CashFlowCategory>) {
        this.categories = categories
        // Before the first layout measuredWidth is 0, so every segment falls under one pixel and
        // is skipped; onSizeChanged rebuilds the list once a size is known.
        drawables = calculateRenderInfo()
        invalidate()
    }

    private fun calculateRenderInfo(): List<CanvasDrawable> {
        val weights = categories
            .asSequence()
            .map { it.percentage.toFloat() }
            .toList()

        val sum = weights.sum()
        // An empty list, or percentages summing to zero, yields no steps at all, so the strip
        // stays blank and no clip is pushed.
        if (sum == 0f) {
            return emptyList()
        }

        val categoriesWidth = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        val spaceSize = 2f * resources.displayMetrics.density
        // Gaps sit only between segments: n weights get n - 1 gaps, and the rest of the width is
        // shared by weight. For example, width 300, density 2 and weights 50, 30, 20 give gaps of
        // 4, categoryWidth 292 and segment widths 146, 87.6 and 58.4.
        val totalSpaceWidth = spaceSize * (weights.size - 1).coerceAtLeast(0)
        val categoryWidth = categoriesWidth - totalSpaceWidth

        // Categories narrower than one pixel are not drawn
        val requiredWidth = weights
            .fold(0f) { acc, weight ->
                val width = weight * categoryWidth / sum
                acc + if (width < 1f) 0f else width
            }

        val drawnCount = weights.count { weight -> weight * categoryWidth / sum >= 1f }

        // Clip width leaves out segments that are skipped for being under one pixel, so the
        // rounded right edge lands on the last drawn segment rather than on empty space. Only the
        // gaps between drawn segments are added.
        val clipWidth = min(categoriesWidth, requiredWidth) +
            spaceSize * (drawnCount - 1).coerceAtLeast(0)

        val result = mutableListOf<CanvasDrawable>()

        result += RoundedEdgesClip(
            rect = RectF(0f, 0f, clipWidth, height),
            cornerRadius = cornerRadius
        )

        // Added right after the clip but given layer 3, so sorting moves the restore after every
        // segment and icon.
        result += RoundedEdgesDrawEnd

        var x = 0f

        categories.asSequence().zip(weights.asSequence()).forEachIndexed { index, (category, weight) ->
            val width = weight / sum * categoryWidth

            // Skipped segments neither draw nor add a gap, so x does not move for them.
            if (width < 1f) {
                return@forEachIndexed
            }

            val color = ContextCompat.getColor(
                context,
                category.category.parentCategoryId.categoryColorRes()
            )

            // The icon is chosen by the parent category id, with the uncategorized icon for any
            // unlisted id or a null category, and is then tinted white.
            val drawable =
                ContextCompat.getDrawable(
                    context,
                    when (category.category?.parentCategoryId) {
                        1 -> R.drawable.oak_ic_income_no_circle
                        212 -> R.drawable.oak_ic_transfer_no_circle
                        54 -> R.drawable.oak_ic_loans_tax_fees_no_circle
                        210 -> R.drawable.oak_ic_exclude
                        13 -> R.drawable.oak_ic_home_no_circle
                        48 -> R.drawable.oak_ic_health_beauty_no_circle
                        116 -> R.drawable.oak_ic_food_no_circle
                        64 -> R.drawable.oak_ic_shopping_services_no_circle
                        86 -> R.drawable.oak_ic_education_no_circle
                        70 -> R.drawable.oak_ic_leisure_no_circle
                        282 -> R.drawable.oak_ic_insurance_no_circle
                        40 -> R.drawable.oak_ic_children_no_circle
                        96 -> R.drawable.oak_ic_vacation_travel_no_circle
                        32 -> R.drawable.oak_ic_car_transport_no_circle
                        101 -> R.drawable.oak_ic_savings_investments_no_circle
                        289 -> R.drawable.oak_ic_reserved_transactions_no_circle
                        else -> R.drawable.oak_ic_uncategorized_no_circle
                    }
                )?.apply {
                    setTint(
                        ContextCompat.getColor(
                            context,
                            R.color.icon_white
                        )
                    )
                }

            val nextX = x + width

            val rect = RectF(x, 0f, nextX, height)
            val paint = Paint().apply { this.color = color }
            result.add(CategoryRect(rect, paint))

            // The icon is shown at 1/1.3 of its minimum size, and only when that width is smaller
            // than the segment.
            if (drawable != null && drawable.minimumWidth / 1.3f < width) {
                val iconWidth = drawable.minimumWidth / 1.3f
                val iconHeight = drawable.minimumHeight / 1.3f
                val iconY = (height - iconHeight) / 2f
                // The icon is centered in the segment: a segment from 150 to 237.6 and a 30 px
                // icon give iconX 150 + 43.8 - 15 = 178.8, truncated to 178 in the bounds.
                val iconX = (width / 2f + x - iconWidth / 2f)
                drawable.setBounds(
                    iconX.toInt(),
                    iconY.toInt(),
                    (iconX + iconWidth).toInt(),
                    (iconY + iconHeight).toInt()
                )
                result += CategoryDrawable(drawable)
            }

            x = nextX
            // No gap follows the last category; in the example above x runs 0, 150, 241.6, so the
            // last segment ends at exactly 300.
            if (index < weights.size - 1)
                x += spaceSize
        }

        // sortedBy keeps insertion order within a layer, so segments and icons still draw left to
        // right, between the clip at layer 0 and the restore at layer 3.
        return result.sortedBy { it.layer }
    }

    private class CategoryRect(val rect: RectF, val paint: Paint) : CanvasDrawable {
        override val layer: Int
            get() = 1

        override fun draw(canvas: Canvas) {
            canvas.drawRect(rect, paint)
        }
    }
    private class CategoryDrawable(val drawable: Drawable) : CanvasDrawable {
        override val layer: Int
            get() = 2

        override fun draw(canvas: Canvas) {
            drawable.draw(canvas)
        }
    }

    /**
     * Its draw saves the canvas before clipping, so the paired RoundedEdgesDrawEnd restore removes
     * the clip once the strip is drawn.
     */
    private class RoundedEdgesClip(rect: RectF, cornerRadius: Float) : CanvasDrawable {
        private val path = Path().apply {
            addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }

        override val layer: Int
            get() = 0

        override fun draw(canvas: Canvas) {
            canvas.save()
            canvas.clipPath(path)
        }
    }

    private object RoundedEdgesDrawEnd : CanvasDrawable {
        override val layer: Int
            get() = 3

        override fun draw(canvas: Canvas) {
            canvas.restore()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawables.forEach { it.draw(canvas) }
    }

    /**
     * Recomputes positions for the new width and height; this is where the view reacts to its own
     * resizing.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        drawables = calculateRenderInfo()
    }
}
