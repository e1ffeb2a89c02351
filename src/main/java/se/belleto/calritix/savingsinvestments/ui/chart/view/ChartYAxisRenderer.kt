/*
 * Draws a chart's y axis labels with the library's own renderer, then writes the unit label above
 * the plotting area on the axis's side. The constructor takes the left or right axis and its
 * transformer from the chart, as the given dependency says.
 */
package se.belleto.calritix.savingsinvestments.ui.chart.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer

/** Y axis labels with the axis's [unitLabel] written above them. */
class ChartYAxisRenderer(
    context: Context,
    chart: BarLineChartBase<*>,
    axisDependency: YAxis.AxisDependency
) : YAxisRenderer(
    chart.viewPortHandler,
    if (axisDependency == YAxis.AxisDependency.LEFT) chart.axisLeft else chart.axisRight,
    chart.getTransformer(axisDependency)
) {

    /**
     * Set from outside at any time; it is read on each label draw, so a change shows at the next
     * redraw.
     */
    @JvmField
    var unitLabel: String? = null

    private val density = context.resources.displayMetrics.density

    override fun renderAxisLabels(c: Canvas) {
        super.renderAxisLabels(c)
        // A local copy lets the null check below hold for the drawText call.
        val label = unitLabel
        if (!mYAxis.isEnabled || label.isNullOrEmpty()) {
            return
        }
        // The left axis's unit starts at x 0 and the right axis's ends at the canvas's right edge,
        // so the text sits at the outer edge of its axis.
        mAxisLabelPaint.textAlign =
            if (mYAxis.axisDependency == YAxis.AxisDependency.LEFT) Paint.Align.LEFT else Paint.Align.RIGHT
        val x = if (mYAxis.axisDependency == YAxis.AxisDependency.LEFT) 0f else c.width.toFloat()
        // The baseline is TITLE_GAP_DP above the content top: at density 2 that is 16 px.
        c.drawText(label, x, mViewPortHandler.contentTop() - TITLE_GAP_DP * density, mAxisLabelPaint)
    }

    private companion object {
        const val TITLE_GAP_DP = 8f
    }
}
