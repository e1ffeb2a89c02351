package se.belleto.calritix.feature.savingsinvestments.securities.common.util

import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartData

/**
 * The chart data of a security's graph (several securities when compared); the chart shows its
 * legend only when it holds one security's data.
 */
abstract class SecurityChartData : ChartData()
