/*
 * Hosts a combined line and bar chart with a wrap-around legend for fund and security detail
 * screens, built from a ChartData source. setChartData stores the source, attaches the marker,
 * axis renderers, titles and side offsets, and switches the no-data text; rebuildChart then turns
 * the stored source into styled line and bar data sets, axis bounds and legend rows. Axis bounds
 * are computed by updateAxisRanges from chartData and the left axis padding, and the right axis is
 * scaled to line up with the left. The marker and highlighter call back into getValueAt and
 * getMarkerEntries, which read the same chartData.
 */
package se.belleto.calritix.feature.fundDetail.ui.item.graph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.util.SecurityChartData
import se.belleto.calritix.savingsinvestments.ui.chart.ChartYAxisValueFormatter
import se.belleto.calritix.savingsinvestments.ui.chart.SelectableCombinedChart
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartCombinedData
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartData
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartCombinedHighlighter
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartYAxisRenderer
import se.belleto.calritix.savingsinvestments.ui.chart.view.BelletoChart
import se.belleto.calritix.ui.annotation.LocalUiComponent
import kotlin.math.abs

/**
 * Inflates its own layout in init and stacks the chart above the legend vertically; implements the
 * marker callback so the marker can query values from the current chart data.
 */
@LocalUiComponent
class BelletoChartView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), ChartMarkerView.ChartMarkerViewCallback, BelletoChart {

    /**
     * The view inside the inflated layout that draws every data set; init throws if the layout
     * lacks it.
     */
    private val chart: SelectableCombinedChart
    /**
     * Receives one text row per legend entry; it is hidden whenever rebuildChart produces no
     * legend items.
     */
    private val legendLayout: FlexboxLayout

    /**
     * Resolved once from resources in init and shared by the primary line and the tail line.
     */
    private val primaryColor: Int
    private val secondaryColor: Int
    private val indexColor: Int
    private val volumeColor: Int
    private val volumeHighlightColor: Int

    /**
     * Created lazily by the first setChartData call and reused afterwards, so the chart keeps a
     * single marker instance.
     */
    private var marker: ChartMarkerView? = null

    /**
     * Source of every data set, range and label; null or without data means the chart shows its
     * no-data text.
     */
    private var chartData: ChartData? = null

    /**
     * Inflation must come first so the child lookups below can find the chart and legend views.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.belleto_chart_view, this)

        // A layout missing either id fails here with the resource name in the message, rather than
        // later with a bare null.
        chart = ViewBindings.findChildViewById<SelectableCombinedChart>(this, R.id.belleto_chart_view_combinedchart)
            ?: throw NullPointerException(
                "Missing required view with ID: ${resources.getResourceName(
                    R.id.belleto_chart_view_combinedchart
                )}"
            )

        legendLayout = ViewBindings.findChildViewById<FlexboxLayout>(this, R.id.belleto_chart_view_legend)
            ?: throw NullPointerException(
                "Missing required view with ID: ${resources.getResourceName(
                    R.id.belleto_chart_view_legend
                )}"
            )

        // Axis and grid colours only serve the styling in this block, so they stay locals; the
        // series colours are kept as fields for rebuildChart.
        val axisColor = ContextCompat.getColor(context, R.color.chart_axis_label)
        val gridLineColor = ContextCompat.getColor(context, R.color.chart_grid_line)
        primaryColor = ContextCompat.getColor(context, R.color.chart_primary)
        secondaryColor = ContextCompat.getColor(context, R.color.chart_secondary)
        indexColor = ContextCompat.getColor(context, R.color.chart_index)
        volumeColor = ContextCompat.getColor(context, R.color.chart_volume)
        volumeHighlightColor = ContextCompat.getColor(context, R.color.chart_volume_highlight)
        val emptyColor = ContextCompat.getColor(context, se.sparbankerna.calritix.R.color.text_gray_tint_2)

        orientation = LinearLayout.VERTICAL

        // Shows the loading text until setChartData replaces it with the empty text or real data
        // arrives; zooming and the built-in legend are turned off because the FlexboxLayout shows
        // the legend.
        chart.apply {
            setNoDataTextColor(emptyColor)
            setNoDataText(context.getString(R.string.fund_chart_loading))
            minOffset = 0f
            extraTopOffset = resources.getDimensionPixelOffset(R.dimen.chart_margin_top).toFloat()
            extraBottomOffset =
                resources.getDimensionPixelOffset(R.dimen.chart_margin_bottom).toFloat()

            legend.isEnabled = false

            setIsTslSelectionEnabled(false)
            setScaleEnabled(false)

            description = null

            val xAxis = chart.xAxis
            val leftAxis = axisLeft
            val rightAxis = axisRight

            xAxis.run {
                textColor = axisColor
                textSize = 8f
            }

            leftAxis.run {
                textColor = axisColor
                textSize = 8f
                gridColor = gridLineColor
                s = false
            }

            rightAxis.apply {
                textColor = axisColor
                textSize = 8f
                gridColor = gridLineColor
                s = false
            }
        }
    }

    /**
     * Marker callback; returns null while no chart data is set, so the marker has no value to
     * show.
     */
    override fun getValueAt(x: Float): Float? {
        return chartData?.valueAt(x)
    }

    /**
     * Delegates to the chart data with this view's context and chart; null when there is no chart
     * data.
     */
    override fun getMarkerEntries(x: Float): List<Entry?>? {
        return chartData?.markerEntries(context, chart, x)
    }

    /**
     * Computes left axis bounds from the data's min and max plus padding, then, outside comparison
     * mode, derives right axis bounds so the tail series lines up with the left scale. It reads
     * chartData and the axis settings rather than chart.data, so it can run before data is
     * attached.
     */
    private fun updateAxisRanges() {
        val leftAxis = chart.axisLeft
        val chartData = this.chartData

        if (chartData != null) {
            // Both bounds come from chartData rather than from any one data set, so every series
            // plotted on the left is covered.
            var actualMinValue = chartData.minValue()
            var actualMaxValue = chartData.maxValue()

            var actualRange = abs(actualMaxValue - actualMinValue)
            // A flat series gets one unit of room above and below
            if (actualRange == 0.0) {
                actualMaxValue += 1.0
                actualMinValue -= 1.0
                actualRange = abs(actualMaxValue - actualMinValue)
            }

            val barDataSet = chartData.volumeDataSet()

            val min: Double
            val max: Double

            // Without volume bars the padding is a percentage of the range on each side: min 100,
            // max 200 and 10 percent padding give 90 to 210. With bars the bottom is the bar data
            // set's offset and the top adds the same range plus both paddings: an offset of 0
            // gives 0 to 120.
            when (barDataSet) {
                null -> {
                    min =
                        actualMinValue - leftAxis.spaceBottom * actualRange / 100.0
                    max =
                        actualMaxValue + actualRange * leftAxis.spaceTop / 100.0
                }
                else -> {
                    min = barDataSet.chartOffset
                    max = ((leftAxis.spaceBottom + leftAxis.spaceTop) / 100.0 + 1).times(
                        actualRange
                    ) + min
                }
            }

            // The chart is given the same bottom value as the left axis, so bars and axis share
            // one baseline.
            chart.setBarChartOffset(min.toFloat())
            leftAxis.axisMinimum = min.toFloat()
            leftAxis.axisMaximum = max.toFloat()
        }

        val secondaryChartData = this.chartData
        // With no data or in comparison mode the right axis is not rescaled; two of its flags are
        // switched off and the method returns.
        if (secondaryChartData == null || secondaryChartData.isComparison()) {
            chart.axisRight.z = false
            chart.axisRight.A = false
            return
        }

        // Without a tail data set there is nothing to align, so the right axis keeps its current
        // bounds.
        val lineDataSet = this.chartData?.tailDataSet() ?: return

        val leftMinimum = this.chartData?.minValue() ?: 0.0
        val leftMaximum = this.chartData?.maxValue() ?: 0.0

        val left = lineDataSet.dataSet

        val fromY = left.yMin.toDouble()
        val toY = left.yMax.toDouble()

        // Bails out when a bound still holds an extreme sentinel; Float.MAX_VALUE as yMin and its
        // negative as yMax are the values a chart data set reports while it has no entries.
        if (leftMinimum == Double.MAX_VALUE || fromY == Float.MAX_VALUE.toDouble() || leftMaximum == -Double.MIN_VALUE
            || toY == -Float.MAX_VALUE.toDouble()
        ) {
            return
        }

        val axisLeft: YAxis = chart.axisLeft
        val axisRight: YAxis = chart.axisRight

        val rightMin: Double
        var rightMax: Double

        val leftRange = toY - fromY

        val spaceBottom = axisLeft.spaceBottom.toDouble()
        val leftAxisRange = axisLeft.axisRange.toDouble()
        val leftAxisMinimum = axisLeft.axisMinimum
        val dataRange = leftMaximum - leftMinimum
        val leftAxisMaximum = axisLeft.axisMaximum

        // Left axis bounds shifted onto the tail data set's scale
        val minTruncated = leftAxisMinimum - leftMinimum + fromY
        rightMax = leftAxisMaximum - leftMinimum + fromY

        // For a non-flat tail the bottom pad is the tail range divided by the padding percentage:
        // tail 5 to 15 with 10 percent padding gives 5 minus 1, so 4. The top scales the left axis
        // span by tail range over data range: a span of 120 times 10 over a range of 100 gives 4
        // plus 12, so 16. Either zero divisor falls back to the unscaled value.
        if (leftRange == 0.0) {
            rightMin = minTruncated
        } else {
            rightMin = fromY - if (spaceBottom != 0.0) leftRange / spaceBottom else spaceBottom
            rightMax = rightMin + if (dataRange != 0.0) leftAxisRange * leftRange / dataRange else leftAxisRange
        }

        axisRight.axisMinimum = rightMin.toFloat()
        axisRight.axisMaximum = rightMax.toFloat()
    }

    /**
     * Builds chart content from chartData set earlier by setChartData, which on its own does not
     * rebuild the data. Line data sets go in as primary, tail, secondary and index, then volume
     * bars; legend rows follow the same order.
     */
    fun rebuildChart() {
        val data = chartData
        val chart = chart

        // Clearing chart.data makes the chart draw its no-data text; the legend is left as it was.
        if (data == null || !data.hasData()) {
            chart.data = null
            chart.invalidate()
            return
        }

        val legendItems: MutableList<LegendItem> = mutableListOf()

        val combinedData = ChartCombinedData()
        val lineData = LineData()
        val barData = BarData()

        // Shared by every line series so all lines get the same styling; only colour and axis
        // differ between them.
        fun styleLineDataSet(drawable: LineDataSet) {
            drawable.L = false
            drawable.k = false
            drawable.z0(1f)
            drawable.v = false
            drawable.w = false
        }

        val primaryLineChartSet = data.primaryDataSet()

        // Only a SecurityChartData that says it has no legend suppresses the rows; every other
        // source shows them.
        val showInLegend =
            if (data is SecurityChartData && !data.showsLegend()) 0 else 1

        if (primaryLineChartSet != null) {
            // In comparison mode the primary series moves to the right axis, so it shares a scale
            // with the other lines.
            val yAxisDependency = when (data.isComparison()) {
                true -> YAxis.AxisDependency.RIGHT
                false -> YAxis.AxisDependency.LEFT
            }

            val primaryDataSet = primaryLineChartSet.dataSet

            styleLineDataSet(primaryDataSet)

            primaryDataSet.t0(primaryColor)
            primaryDataSet.axisDependency = yAxisDependency

            lineData.addDataSet(primaryDataSet)

            if (showInLegend == 1) {
                val label = primaryLineChartSet.name
                legendItems.add(
                    LegendItem(
                        label,
                        R.drawable.sni_icon_chart_indicator_primary
                    )
                )
            }
        }

        // Always show tail in chart
        val tailSet = data.tailDataSet()

        // The tail keeps the primary colour on the right axis and gets an extra flag that is true
        // only when there is no primary series; its legend row appears only in comparison mode.
        if (tailSet != null) {
            val tailDataSet = tailSet.dataSet
            val isTailCurrentPrimary = primaryLineChartSet == null

            val yAxisDependency = YAxis.AxisDependency.RIGHT

            styleLineDataSet(tailDataSet)

            tailDataSet.t0(primaryColor)
            tailDataSet.axisDependency = yAxisDependency
            tailDataSet.o = isTailCurrentPrimary

            lineData.addDataSet(tailDataSet)

            if (data.isComparison() && showInLegend == 1) {
                val label = tailSet.name
                legendItems.add(
                    LegendItem(
                        label,
                        R.drawable.sni_icon_chart_indicator_primary
                    )
                )
            }
        }

        val primaryMetadataSet = data.secondaryDataSet()

        // Secondary and index series always sit on the right axis and differ only by colour and
        // legend icon.
        if (primaryMetadataSet != null) {
            val yAxisDependency = YAxis.AxisDependency.RIGHT
            val primaryMetadataDataSet = primaryMetadataSet.dataSet

            styleLineDataSet(primaryMetadataDataSet)

            primaryMetadataDataSet.t0(secondaryColor)
            primaryMetadataDataSet.axisDependency = yAxisDependency

            lineData.addDataSet(primaryMetadataDataSet)

            if (showInLegend == 1) {
                val label = primaryMetadataSet.name
                legendItems.add(
                    LegendItem(
                        label,
                        R.drawable.sni_icon_chart_indicator_secondary
                    )
                )
            }
        }

        val indexSet = data.indexDataSet()

        if (indexSet != null) {
            val yAxisDependency = YAxis.AxisDependency.RIGHT
            val indexDataSet = indexSet.dataSet

            styleLineDataSet(indexDataSet)

            indexDataSet.t0(indexColor)
            indexDataSet.axisDependency = yAxisDependency

            lineData.addDataSet(indexDataSet)

            if (showInLegend == 1) {
                val label = indexSet.name
                legendItems.add(
                    LegendItem(
                        label,
                        R.drawable.sni_icon_chart_indicator_index
                    )
                )
            }
        }

        // Volume is only listed in the legend in non-comparison mode
        val volumeSet = data.volumeDataSet()

        if (volumeSet != null) {
            // A null icon is what keeps the volume row out of the legend in comparison mode.
            val icon = when {
                !data.isComparison() -> R.drawable.sni_icon_chart_indicator_volume
                else -> null
            }
            val yAxisDependency = YAxis.AxisDependency.LEFT
            val volumeDataSet = volumeSet.dataSet

            // Bars sit on the left axis, whose bottom updateAxisRanges sets to the bar data set's
            // offset, and take a separate colour when highlighted.
            volumeDataSet.apply {
                k = false
                axisDependency = yAxisDependency
                t0(volumeColor)
                e = true
                u = volumeHighlightColor
            }

            barData.addDataSet(volumeDataSet)
            // chartData is the same non-null object as data here, so the 0 fallback is not
            // reached.
            barData.barWidth = chartData?.barWidth() ?: 0f

            if (icon != null && showInLegend == 1) {
                val label = context.getString(R.string.fund_chart_marker_volume)
                legendItems.add(LegendItem(label, icon))
            }
        }

        // A combined chart holds one line and one bar group; both are set even when one of them is
        // empty.
        combinedData.setData(lineData)
        combinedData.setData(barData)

        val xAxis: XAxis = chart.xAxis
        val leftAxis: YAxis = chart.axisLeft
        val rightAxis: YAxis = chart.axisRight

        xAxis.position = XAxis.XAxisPosition.BOTTOM

        xAxis.r = false
        leftAxis.r = false
        rightAxis.r = false

        // updateAxisRanges reads these percentages, so they must be set before it runs.
        leftAxis.spaceTop = CHART_AXIS_SPACE
        leftAxis.spaceBottom = CHART_AXIS_SPACE

        rightAxis.spaceTop = CHART_AXIS_SPACE
        rightAxis.spaceBottom = CHART_AXIS_SPACE

        // One formatter serves both axes, built from the comparison flag and the data's decimal
        // count; each axis is shown or hidden as the chart data decides.
        chartData?.let {
            val valueFormatter = ChartYAxisValueFormatter(it.isComparison(), it.decimals())

            rightAxis.valueFormatter = valueFormatter
            leftAxis.valueFormatter = valueFormatter

            leftAxis.xOffset =
                resources.getDimensionPixelOffset(R.dimen.chart_left_y_axis_x_offset).toFloat()

            rightAxis.xOffset =
                resources.getDimensionPixelOffset(R.dimen.chart_right_y_axis_x_offset).toFloat()

            leftAxis.isEnabled = it.isLeftAxisEnabled()
            rightAxis.isEnabled = it.isRightAxisEnabled()
        }

        // Bounds are computed with no data attached, then computed again once the new data and a
        // highlighter bound to this view are in place, before the final redraw.
        chart.data = null

        updateAxisRanges()
        chart.data = combinedData
        chart.setHighlighter(ChartCombinedHighlighter(this, chart, chart))

        updateAxisRanges()
        chart.invalidate()

        setupLegend(legendItems)
    }

    /**
     * Rebuilds the legend from scratch on every call, so rows never pile up across rebuilds; a
     * null or empty list hides the container.
     */
    private fun setupLegend(items: List<LegendItem>?) {
        val container = legendLayout
        container.removeAllViews()

        if (items.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }

        // Each row is a text view with its icon at the start and spacing from the default
        // dimension.
        items.forEach { item ->
            val textView = MaterialTextView(context).apply {
                text = item.mName
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, item.iconRes),
                    null,
                    null,
                    null
                )
                compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.oak_spacing_default)
            }

            container.addView(textView)
        }

        container.visibility = View.VISIBLE
    }

    /**
     * Stores the source and sets up everything that depends on it except the data sets, which
     * rebuildChart builds afterwards.
     */
    fun setChartData(data: ChartData?) {
        chartData = data

        // The elvis branch creates the marker and attaches it to the chart when none exists yet;
        // later calls refresh the existing marker.
        marker?.refreshContent()
            ?: run {
                val newMarker = ChartMarkerView(context, chart, this)

                marker = newMarker
                chart.marker = newMarker
            }

        val chart = chart
        val chartData = chartData

        // Replaces the loading text with the empty-chart text; renderers, titles and offsets from
        // a previous source stay in place.
        if (chartData == null || !chartData.hasData()) {
            chart.setNoDataText(context.getString(R.string.fund_chart_empty_chart))
            return
        }

        val leftLabel: String = context.getString(chartData.titleRes())
        val rightLabel = context.getString(R.string.generic_change_percent)

        // Comparison mode uses its own side margins, chosen separately for the left and right.
        val extraLeftOffsetDimenResId = when (chartData.isComparison()) {
            true -> R.dimen.chart_extra_margin_left_comparison
            false -> R.dimen.chart_extra_margin_left
        }

        val extraRightOffsetDimenResId = when (chartData.isComparison()) {
            true -> R.dimen.chart_extra_margin_right_comparison
            false -> R.dimen.chart_extra_margin_right
        }

        // Renderers come from the chart data, so each source can draw its own axis labels. The
        // casts below need the y axis renderers to be ChartYAxisRenderer, and otherwise throw.
        val xAxisRenderer = chartData.createXAxisRenderer(chart)

        val leftRenderer = chartData.createYAxisRenderer(context, chart, YAxis.AxisDependency.LEFT)
        val rightRenderer = chartData.createYAxisRenderer(context, chart, YAxis.AxisDependency.RIGHT)

        chart.setXAxisRenderer(xAxisRenderer)
        chart.setRendererLeftYAxis(leftRenderer)
        chart.setRendererRightYAxis(rightRenderer)

        chart.extraLeftOffset =
            resources.getDimensionPixelOffset(extraLeftOffsetDimenResId).toFloat()
        chart.extraRightOffset =
            resources.getDimensionPixelOffset(extraRightOffsetDimenResId).toFloat()

        (chart.rendererLeftYAxis as ChartYAxisRenderer).title = leftLabel
        (chart.rendererRightYAxis as ChartYAxisRenderer).title = rightLabel

        // Overrides the top offset from init with a larger margin that leaves room for the axis
        // titles.
        chart.extraTopOffset =
            resources.getDimensionPixelOffset(R.dimen.chart_margin_top_for_title).toFloat()
    }

    /**
     * A label and a drawable resource id; setupLegend turns each one into a legend row.
     */
    class LegendItem(val mName: String, val iconRes: Int)

    private companion object {
        /**
         * Padding percentage applied above and below on both y axes; updateAxisRanges divides it
         * by 100.
         */
        private const val CHART_AXIS_SPACE = 10F
    }
}
