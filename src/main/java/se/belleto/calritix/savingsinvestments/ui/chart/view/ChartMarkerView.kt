package se.belleto.calritix.savingsinvestments.ui.chart.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import se.belleto.calritix.savingsinvestments.ui.chart.ChartMarkerInfo
import se.sparbankerna.calritix.R

/**
 * Marker at the highlighted value: a vertical line through the chart, a dot for each line value
 * and a box at the top with the date text, all asked from the [callback] for the highlighted x.
 */
class ChartMarkerView(
    context: Context,
    private val chart: BarLineChartBase<*>,
    private val callback: ChartMarkerViewCallback
) : IMarker {

    /** Builds what the marker shows at an x value. */
    interface ChartMarkerViewCallback {
        fun getMarkerInfos(highlightX: Float): List<ChartMarkerInfo>
    }

    var isMarkerEnabled = true

    private var markerInfos: List<ChartMarkerInfo> = emptyList()
    private val density = context.resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.chart_axis_label)
        strokeWidth = density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.chart_primary)
    }
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.chart_label_fill_color)
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.chart_axis_label)
        textSize = TEXT_SIZE_SP * context.resources.displayMetrics.scaledDensity
    }

    /** Forgets what was shown, so no marker of earlier data is drawn. */
    fun reset() {
        markerInfos = emptyList()
        chart.highlightValue(null)
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        markerInfos = if (isMarkerEnabled) callback.getMarkerInfos(highlight.x) else emptyList()
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        if (!isMarkerEnabled || markerInfos.isEmpty()) {
            return
        }
        val viewPort = chart.viewPortHandler
        canvas.drawLine(posX, viewPort.contentTop(), posX, viewPort.contentBottom(), linePaint)
        markerInfos.filter { it.type != ChartMarkerInfo.Type.DATE }.forEach {
            canvas.drawCircle(posX, it.y, DOT_RADIUS_DP * density, dotPaint)
        }
        val text = markerInfos.firstOrNull { it.type == ChartMarkerInfo.Type.DATE }?.text ?: return
        val padding = BOX_PADDING_DP * density
        val width = text.split("\n").maxOf { textPaint.measureText(it) }.toInt() + 1
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width).build()
        // The box is centred on the line and kept inside the view.
        val left = (posX - width / 2f).coerceIn(padding, (canvas.width - width - padding).coerceAtLeast(padding))
        val top = padding
        canvas.drawRoundRect(
            RectF(left - padding, top - padding, left + width + padding, top + layout.height + padding),
            padding, padding, boxPaint
        )
        canvas.save()
        canvas.translate(left, top)
        layout.draw(canvas)
        canvas.restore()
    }

    private companion object {
        const val TEXT_SIZE_SP = 11f
        const val DOT_RADIUS_DP = 4f
        const val BOX_PADDING_DP = 4f
    }
}
