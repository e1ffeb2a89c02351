package se.belleto.calritix.savingsinvestments.ui.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/** Y axis labels with [decimals] decimals; a comparison chart shows them as percent. */
class ChartYAxisValueFormatter(
    private val isComparison: Boolean,
    private val decimals: Int
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        val number = String.format(Locale.getDefault(), "%.${decimals}f", value)
        return if (isComparison) "$number %" else number
    }
}
