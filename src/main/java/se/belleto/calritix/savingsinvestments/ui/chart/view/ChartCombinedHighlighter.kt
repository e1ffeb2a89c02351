package se.belleto.calritix.savingsinvestments.ui.chart.view

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.CombinedHighlighter
import com.github.mikephil.charting.highlight.Highlight

/**
 * Highlights the touched x with the value of the chart's main line there, so the marker follows
 * that line whichever data set lies closest.
 */
class ChartCombinedHighlighter(
    private val belletoChart: BelletoChart,
    chart: CombinedChart,
    barChart: CombinedChart
) : CombinedHighlighter(chart, barChart) {

    override fun getHighlight(x: Float, y: Float): Highlight? {
        val highlight = super.getHighlight(x, y) ?: return null
        val value = belletoChart.getValueAt(highlight.x) ?: return highlight
        return Highlight(highlight.x, value, highlight.dataSetIndex, highlight.axis)
    }
}
