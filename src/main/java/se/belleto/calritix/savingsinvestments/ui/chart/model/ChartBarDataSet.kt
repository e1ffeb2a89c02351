package se.belleto.calritix.savingsinvestments.ui.chart.model

import com.github.mikephil.charting.data.BarDataSet

/** The bars of a chart; [minValue] is the value they stand on. */
class ChartBarDataSet(
    @JvmField val dataSet: BarDataSet,
    @JvmField val minValue: Double
)
