package se.belleto.calritix.savingsinvestments.ui.chart.model

import com.github.mikephil.charting.data.LineDataSet

/** A line of a chart with the label its legend entry shows. */
class ChartLineDataSet(
    @JvmField val dataSet: LineDataSet,
    @JvmField val label: String
)
