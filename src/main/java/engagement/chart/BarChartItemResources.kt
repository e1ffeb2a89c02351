/*
 * Supplies chart styling values on demand for a BarChartItem: a text size, a bold font, or the
 * width or length of a dashed line, chosen by `kind`. Every branch reads resources from
 * ApplicationContext.context, and kinds 0 and 1 throw if that context is null.
 */
package engagement.chart

import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import kotlin.jvm.functions.Function0
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.engagementmanager.adapter.item.BarChartItem

class BarChartItemResources(val barChartItem: BarChartItem, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                // The result follows the user's font scale. For example, at density 3.0 and an sp
                // scale of 3.9, 14sp is 54.6 px, which becomes 18.2.
                val displayMetrics = ApplicationContext.context!!.getResources().getDisplayMetrics()
                // 14sp expressed in dp
                return TypedValue.applyDimension(2, 14.0f, displayMetrics) / displayMetrics.density
            }
            1 -> {
                return ResourcesCompat.c(R.font.roboto_bold, ApplicationContext.context!!)
            }
            2 -> {
                // Kind 2 returns the dashed-line width as a whole pixel count converted to Float.
                return ListItemUtils.getDimensionPixelSize(R.dimen.line_chart_dashed_width, ApplicationContext.context).toFloat()
            }
            else -> {
                // Every other kind returns the dash length the same way.
                return ListItemUtils.getDimensionPixelSize(R.dimen.line_chart_dashed_length, ApplicationContext.context).toFloat()
            }
        }
    }
}
