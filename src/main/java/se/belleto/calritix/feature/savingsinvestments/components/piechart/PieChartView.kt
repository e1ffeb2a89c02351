/*
 * Draws shares as a filled pie. setData keeps the values and a spoken description, then
 * invalidates so that onDraw repaints. onDraw scales each share by the total, so the slices
 * together fill the circle clockwise from the top.
 */
package se.belleto.calritix.feature.savingsinvestments.components.piechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A pie chart: one slice a share, in turn of the palette's colours. */
class PieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var shares: List<Double> = emptyList()

    /** Draws [data]: each a name and its share in percent. */
    fun setData(data: List<Pair<String, Double>>) {
        shares = data.map { it.second }
        contentDescription = data.joinToString { "${it.first} ${it.second} %" }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn for an empty list or a total of zero or less, which also keeps the
        // division below from dividing by zero.
        val total = shares.sum().takeIf { it > 0 } ?: return
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        var start = -90f
        shares.forEachIndexed { index, share ->
            val sweep = (share / total * 360).toFloat()
            paint.color = PALETTE[index % PALETTE.size]
            canvas.drawArc(bounds, start, sweep, true, paint)
            start += sweep
        }
    }

    private companion object {
        val PALETTE = intArrayOf(0xFF6A3E2E.toInt(), 0xFFE2A06B.toInt(), 0xFF3E7B6A.toInt(), 0xFFB9C7D6.toInt(), 0xFF8E6BB0.toInt())
    }
}
