package se.belleto.calritix.savingsinvestments.ui.chart.view

/** A chart that can tell the value of its main line at an x, for the highlighter. */
interface BelletoChart {
    fun getValueAt(highlightX: Float): Float?
}
