package se.belleto.calritix.savingsinvestments.ui.chart

/**
 * One item the chart marker shows at the highlighted x: a dot at [y] (pixels) for a data line, or
 * the [text] box for the date.
 */
class ChartMarkerInfo(
    val type: Type,
    val y: Float,
    val text: CharSequence?
) {
    enum class Type { DATE, PRIMARY, SECONDARY, INDEX }
}
