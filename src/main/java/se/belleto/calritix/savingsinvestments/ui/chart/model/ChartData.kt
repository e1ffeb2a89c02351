package se.belleto.calritix.savingsinvestments.ui.chart.model

import android.content.Context
import androidx.annotation.StringRes
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.XAxisRenderer
import se.belleto.calritix.savingsinvestments.ui.chart.ChartMarkerInfo
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartYAxisRenderer

/**
 * What a Belleto chart shows: its lines (the primary values on the left axis, the others as change
 * on the right axis), optional bars, and how its x values read as dates.
 */
abstract class ChartData {

    abstract val primaryLineDataSet: ChartLineDataSet?
    open val comparisonLineDataSet: ChartLineDataSet? = null
    open val secondaryLineDataSet: ChartLineDataSet? = null
    open val indexLineDataSet: ChartLineDataSet? = null
    open val barDataSet: ChartBarDataSet? = null

    /** True when instruments are compared, all as change on the right axis. */
    open val isComparison: Boolean = false

    /** Decimals of the axis labels. */
    abstract val decimals: Int

    /** The unit of the left axis. */
    @get:StringRes
    abstract val titleResId: Int

    /** Bar width in x units. */
    open val barWidth: Float = 0.8f

    /** Lowest primary value, Double.MAX_VALUE when there is none. */
    val minValue: Double
        get() = primaryLineDataSet?.dataSet?.takeIf { it.entryCount > 0 }?.yMin?.toDouble() ?: Double.MAX_VALUE

    /** Highest primary value, -Double.MIN_VALUE when there is none. */
    val maxValue: Double
        get() = primaryLineDataSet?.dataSet?.takeIf { it.entryCount > 0 }?.yMax?.toDouble() ?: -Double.MIN_VALUE

    val isLeftAxisEnabled: Boolean
        get() = !isComparison && primaryLineDataSet != null

    val isRightAxisEnabled: Boolean
        get() = isComparison || listOfNotNull(comparisonLineDataSet, secondaryLineDataSet, indexLineDataSet).isNotEmpty()

    /** The x value as an axis label. */
    abstract fun xLabel(x: Float): String

    /** The x value as the marker's date. */
    open fun markerDate(x: Float): String = xLabel(x)

    fun hasData(): Boolean = (primaryLineDataSet ?: comparisonLineDataSet)?.dataSet?.entryCount?.let { it > 0 } == true

    open fun hasSecurityData(): Boolean = hasData()

    /** The main line's value closest to x. */
    fun valueAt(highlightX: Float): Float? =
        (if (isComparison) comparisonLineDataSet else primaryLineDataSet)
            ?.dataSet?.getEntryForXValue(highlightX, DataSet.Rounding.CLOSEST)?.y

    /** The marker at x: the date with each line's value, and a dot on each visible line. */
    fun markerItems(context: Context, chart: BarLineChartBase<*>, highlightX: Float): List<ChartMarkerInfo> {
        val lines = listOfNotNull(primaryLineDataSet, comparisonLineDataSet, secondaryLineDataSet, indexLineDataSet)
            .filter { it.dataSet.isVisible }
        val text = StringBuilder(markerDate(highlightX))
        val dots = lines.mapNotNull { line ->
            val entry = line.dataSet.getEntryForXValue(highlightX, DataSet.Rounding.CLOSEST) ?: return@mapNotNull null
            val value = String.format(context.resources.configuration.locales[0], "%.${decimals}f", entry.y)
            text.append('\n').append(line.label).append(": ").append(value)
            if (line.dataSet.axisDependency == YAxis.AxisDependency.RIGHT) text.append(" %")
            val y = chart.getTransformer(line.dataSet.axisDependency).getPixelForValues(entry.x, entry.y).y.toFloat()
            ChartMarkerInfo(if (line === primaryLineDataSet) ChartMarkerInfo.Type.PRIMARY else ChartMarkerInfo.Type.SECONDARY, y, null)
        }
        return listOf(ChartMarkerInfo(ChartMarkerInfo.Type.DATE, 0f, text)) + dots
    }

    /** An x axis with three date labels. */
    fun createXAxisRenderer(chart: BarLineChartBase<*>): XAxisRenderer {
        chart.xAxis.setLabelCount(X_LABEL_COUNT)
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase): String = xLabel(value)
        }
        return XAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
    }

    fun createYAxisRenderer(context: Context, chart: BarLineChartBase<*>, axisDependency: YAxis.AxisDependency): ChartYAxisRenderer =
        ChartYAxisRenderer(context, chart, axisDependency)

    private companion object {
        const val X_LABEL_COUNT = 3
    }
}
