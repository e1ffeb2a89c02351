package se.belleto.calritix.savingsinvestments.ui.chart.model

import com.github.mikephil.charting.data.CombinedData

/** The lines and bars of a Belleto chart. */
class ChartCombinedData : CombinedData()
