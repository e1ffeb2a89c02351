package se.belleto.calritix.lib.advisorycommon.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.lib.advisorycommon.databinding.AdvisoryRiskBarChartBinding

/**
 * Three bars side by side: the outcome of the risk-free choice, and the lowest and highest outcome of
 * the risky one. Each bar is as tall against the chart as its value against the largest of the three.
 */
class AdvisoryRiskBarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var riskFreePercent = 0
    var riskyMinPercent = 0
    var riskyMaxPercent = 0

    /** The values are monthly amounts ("kr/mån"). */
    var showPerMonth = false

    val chartBinding: AdvisoryRiskBarChartBinding?

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        chartBinding = AdvisoryRiskBarChartBinding.inflate(LayoutInflater.from(context), this)
    }

    fun formatValue(value: Int): String = if (showPerMonth) {
        context.getString(R.string.generic_kr_per_month_format_short, Convert.formatNumber(value))
    } else {
        Convert.formatNumber(value)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        chartBinding?.let { binding ->
            val largest = maxOf(riskFreePercent, riskyMinPercent, riskyMaxPercent, 1)
            val fullHeight = resources.getDimensionPixelSize(R.dimen.advisory_risk_bar_chart_bar_height)
            listOf(
                binding.riskFreeBar to riskFreePercent,
                binding.riskyMinBar to riskyMinPercent,
                binding.riskyMaxBar to riskyMaxPercent,
            ).forEach { (bar, value) ->
                bar.layoutParams.height = maxOf(fullHeight * value.coerceAtLeast(0) / largest, 1)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
