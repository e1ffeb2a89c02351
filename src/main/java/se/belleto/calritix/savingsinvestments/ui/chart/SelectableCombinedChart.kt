package se.belleto.calritix.savingsinvestments.ui.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.CombinedChart

/**
 * Combined line and bar chart whose value under the finger is selected. With TSL selection enabled
 * the selection stays when the finger lifts; bars stand on [setBarChartOffset].
 */
class SelectableCombinedChart(context: Context, attrs: AttributeSet?) : CombinedChart(context, attrs) {

    private var isTslSelectionEnabled = false
    private var barChartOffset = 0f

    fun setIsTslSelectionEnabled(enabled: Boolean) {
        isTslSelectionEnabled = enabled
    }

    /** The y value the bars start from (the bottom of the left axis). */
    fun setBarChartOffset(offset: Float) {
        barChartOffset = offset
    }

    override fun getBarBase(): Float = barChartOffset

    override fun keepsHighlightOnRelease(): Boolean = isTslSelectionEnabled
}
