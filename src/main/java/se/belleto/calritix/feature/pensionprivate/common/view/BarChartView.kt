/*
 * A constraint layout view that inflates the bar chart layout and places a value label against a
 * bar. Pixel sizes for the chart and the minimum bar height are read once at construction.
 * updateBarStyle decides the label's anchor side and text color from the bar height, then rewrites
 * only that label's constraint.
 */
package se.belleto.calritix.feature.pensionprivate.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.databinding.UiBarChartViewBinding

internal class BarChartView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val chartHeight = resources.getDimensionPixelOffset(R.dimen.chart_height)
    private val minimumBarHeight = resources.getDimensionPixelOffset(R.dimen.minimum_bar_height)

    private val binding: UiBarChartViewBinding

    init {
        View.inflate(context, R.layout.ui_bar_chart_view, this)
        binding = UiBarChartViewBinding.bind(findViewById(R.id.parent_layout))
    }

    /**
     * colorAbove and colorBelow are color resource ids. Example with a minimum height of 40px: a
     * 30px bar puts the label's bottom on the bar's top and uses colorAbove, while a 40px bar puts
     * the label's top on the bar's top and uses colorBelow.
     */
    fun updateBarStyle(barHeight: Int, label: MaterialTextView, bar: View, colorAbove: Int, colorBelow: Int) {
        val constraintSet = ConstraintSet()
        // Cloning the current constraints keeps every other connection, so applyTo changes only
        // the label's anchor.
        constraintSet.clone(binding.parentLayout)
        val isBelow = barHeight < minimumBarHeight
        // Short bars get the label above them; otherwise the label sits at the bar's top inside it.
        val viewAnchor = if (isBelow) ConstraintSet.BOTTOM else ConstraintSet.TOP
        when {
            isBelow -> colorAbove
            else -> colorBelow
        }.run {
            constraintSet.connect(label.id, viewAnchor, bar.id, ConstraintSet.TOP,)
            constraintSet.applyTo(binding.parentLayout)
            label.setTextColor(resources.getColor(this, null))
        }
    }
}
