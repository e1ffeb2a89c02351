/*
 * Draws a line chart of one LineDataSet in a Groupie list and supplies the text for its marker. On
 * every bind, it restyles dataSet and the chart and sets this item as the marker's callback. When
 * recyclerView is present, touch gestures go to a listener built with it. getMarkerInfos reads the
 * entry nearest the highlighted x value and builds the date, total and change text. X values are
 * treated as epoch milliseconds both there and by the inner axis formatter. Right-axis labels go
 * through TotalValueAxisFormatter.
 */
package se.belleto.calritix.feature.investmentaccountsnp.listitem.chart

import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Date
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.ui.chart.ChartMarkerInfo
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView
import se.belleto.calritix.savingsinvestments.utils.SavingsOnChartGestureListener
import se.belleto.calritix.savingsinvestments.utils.highlightAmount
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class PerformanceGraphItem(
    private val dataSet: LineDataSet,
    private val recyclerView: RecyclerView?
) : Item<ViewHolder>(Objects.hash(dataSet).toLong()), ChartMarkerView.ChartMarkerViewCallback {

    override fun getMarkerInfos(highlightX: Float): List<ChartMarkerInfo> {
        // Picks the entry whose x is closest to highlightX. The value taken from it is both the
        // marker's amount and the basis of the texts below.
        val currentYear = dataSet.getEntryForXValue(highlightX, 0f, DataSet.Rounding.CLOSEST).c()
        // Without a context from recyclerView, no text is built and the marker info carries null.
        val total = if (recyclerView?.context != null) {
            val firstEntry = dataSet.values.first().c()
            val date = Date(highlightX.toLong())
            val performanceDate =
                DateTimeUtil.formatDate(DateTimeUtil.ShortDate, date)
            val currency = ResourcesUtil.getString(R.string.generic_kr)
            val totalPerformance = highlightAmount(
                recyclerView.context,
                ResourcesUtil.getString(
                    R.string.investment_account_performance_graph_total_value_marker,
                    currentYear.toAmountString()
                ),
                "${currentYear.toAmountString()} $currency",
                null
            )
            // The change is measured from the first entry. With a first value of 1000 and a
            // highlighted value of 1250, diff is 250.
            val diff = (currentYear - firstEntry)
            // Unlike the total, the change passes its numeric value to highlightAmount as the last
            // argument.
            val developmentPerformance = highlightAmount(
                recyclerView.context,
                ResourcesUtil.getString(
                    R.string.investment_account_performance_graph_development_marker,
                    diff.toAmountString()
                ),
                "${diff.toAmountString()} $currency",
                diff.toDouble()
            )
            // The result has three lines: the date, the total value and the change since the first
            // entry.
            SpannableStringBuilder(performanceDate)
                .append("\n")
                .append(totalPerformance)
                .append("\n")
                .append(developmentPerformance)
        } else null

        return listOf(ChartMarkerInfo(ChartMarkerInfo.Type.DATE, currentYear, total))
    }


    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            val chart = ViewBindings.findChildViewById<LineChart>(this, R.id.mpAndroidLineChart)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.mpAndroidLineChart)
                )
            val context = context

            // The data set is restyled on every bind. The fill drawable's alpha of 30 is on the 0
            // to 255 scale.
            dataSet.apply {
                C = true
                fillDrawable = ContextCompat.getDrawable(context, R.drawable.fade_orange)?.apply {
                    alpha = 30
                }
                j = 0f
                i = 0f
                t0(context.getColor(R.color.chart_primary))
                z0(2f)
                k = false
                L = false
                v = false
                w = false
            }

            // The XAxis describes the labels along the bottom axis.
            chart.apply {
                xAxis.apply {
                    r = false
                    position = XAxis.XAxisPosition.BOTTOM
                    valueFormatter = XAxisValueFormatterSni()
                    textColor = ContextCompat.getColor(context, R.color.chart_axis_label)
                }

                // The left axis is hidden. Right-axis labels sit inside the chart and use
                // TotalValueAxisFormatter.
                axisLeft.isEnabled = false
                axisRight.apply {
                    r = false
                    t = true
                    s = false
                    setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                    textColor = ContextCompat.getColor(context, R.color.chart_axis_label)
                    valueFormatter = TotalValueAxisFormatter(context)

                }
                // The chart wraps dataSet directly, so the styling above is what gets drawn.
                data = LineData(dataSet)
                isClickable = false
                description.isEnabled = false
                // Passing this item as the callback is what lets the marker get its content from
                // getMarkerInfos.
                marker = ChartMarkerView(context, this, this@PerformanceGraphItem)

                setPinchZoom(false)
                setDoubleTapToZoomEnabled(false)
                setDragXEnabled(true)
                // No gesture listener is set when recyclerView is null. Otherwise the listener
                // gets both the list and this chart.
                onChartGestureListener = recyclerView?.let { SavingsOnChartGestureListener(it, this) }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_account_performance_graph
    }

    companion object

    /**
     * Turns an x value back into a date, treating it as epoch milliseconds, and formats it as a
     * short month-and-day label.
     */
    inner class XAxisValueFormatterSni : IndexAxisValueFormatter() {
        override fun c(value: Float): String {
            val date = Date(value.toLong())

            val formatDate = DateTimeUtil.formatDate(
                DateTimeUtil.PresentationMonthAndDayOnlyShortForm,
                date
            )
            // Remove dots from the formatted date
            return formatDate.replace(".", "")
        }
    }
}
