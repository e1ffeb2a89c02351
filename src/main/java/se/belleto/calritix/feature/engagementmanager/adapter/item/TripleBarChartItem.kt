/*
 * Draws income, expenses and savings as three grouped bar series in one combined chart and keeps
 * the horizontal scroll position across view recycling. bind builds the three data sets and
 * applies the shared ChartConfig. If initialScroll is set, bind scrolls the chart with it and then
 * clears it. unbind stores the chart's lowest visible x back into initialScroll, so the next bind
 * restores that position. When the chart gains accessibility focus, its description is rebuilt
 * from the currently visible periods.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.item

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.engagementmanager.view.BarChartValues
import se.belleto.calritix.feature.engagementmanager.view.ChartConfig
import se.belleto.calritix.feature.engagementmanager.view.PeriodValueFormatter
import se.belleto.calritix.feature.engagementmanager.view.ShortValueFormatter
import se.belleto.calritix.feature.engagementmanager.view.createBarDataSet
import se.belleto.calritix.feature.engagementmanager.view.isScaleEnabled
import se.belleto.calritix.feature.transactions.category.viewmodel.formatPeriod

data class TripleBarChartItem(
    var initialScroll: Float?,
    val expensesBarValues: BarChartValues,
    val savingsBarValues: BarChartValues,
    val incomeBarValues: BarChartValues,
    val backgroundColor: Int,
    private val chartConfig: ChartConfig = ChartConfig(
        expensesBarValues.values.size,
        BAR_PADDING,
        backgroundColor,
        null,
        ShortValueFormatter(),
        PeriodValueFormatter(expensesBarValues),
        expensesBarValues.isScaleEnabled()
    ),
    val onChartClicked: ((Any?) -> Unit)
) : Item<ViewHolder>(R.layout.list_item_bar_chart.toLong()) {

    /**
     * This is kept only so unbind can read the visible range, and it stays null until the first
     * bind.
     */
    private var chart: CombinedChart? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val combinedChart: CombinedChart =
            viewHolder.itemView.findViewById(R.id.list_item_bar_chart)
        val barData = CombinedData()
        with(chartConfig) {

            // The three sets get arguments symmetric around the expenses set's 0.0, with income
            // below and savings above.
            val incomeBarDataSet = incomeBarValues.createBarDataSet(-0.2f)
            val expenseBarDataSet = expensesBarValues.createBarDataSet(0.0f)
            val savingsBarDataSet = savingsBarValues.createBarDataSet(0.2f)

            barData.setData(
                BarData(
                    incomeBarDataSet,
                    expenseBarDataSet,
                    savingsBarDataSet
                ).apply {
                    // The bar width equals BAR_PADDING, as both are 0.16f.
                    barWidth = BAR_WIDTH
                })
            barData.k()
            barData.l()

            applyTo(combinedChart, barData)
        }

        initialScroll?.let {
            combinedChart.r(it)
            // It is cleared after use, so later rebinds keep the chart's own position until unbind
            // records a new one.
            initialScroll = null
        }

        ViewCompat.setAccessibilityDelegate(combinedChart, object : AccessibilityDelegateCompat() {
            override fun f(host: View, event: AccessibilityEvent) {
                super.f(host, event)

                // The description is rebuilt only on accessibility focus, so it reflects whatever
                // range is visible at that moment.
                if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    val builder = StringBuilder()
                    builder.append(ResourcesUtil.getString(R.string.cfem_bar_graph_display_income_expense_savings))
                    // The loop runs from the highest visible index down to one above the lowest,
                    // so the lowest visible index is skipped. A visible range of 3.2 to 8.7
                    // describes indices 8 down to 4, each index giving one line per series.
                    for (i in combinedChart.highestVisibleX.toInt() downTo combinedChart.lowestVisibleX.toInt() + 1) {
                        appendBarDescription(builder, incomeBarValues, i)
                        appendBarDescription(builder, expensesBarValues, i)
                        appendBarDescription(builder, savingsBarValues, i)
                    }
                    combinedChart.contentDescription = builder.toString()
                }
            }
        })

        combinedChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                onChartClicked(e)
            }

            override fun onNothingSelected() = Unit
        })

        chart = combinedChart
    }


    private fun appendBarDescription(
        builder: StringBuilder,
        values: BarChartValues,
        i: Int
    ) {
        // Each call adds one line per series and period: title, " in ", formatted period, ": ",
        // the raw sum and the currency string, ending with a period.
        builder.append(values.title + " in ")
        builder.append(values[i].period.formatPeriod() + ": ")
        builder.append("${values[i].sum} ${ResourcesUtil.getString(R.string.bar_chart_sek)}.")
        builder.append('\n')
    }

    override fun getLayout(): Int = R.layout.list_item_bar_chart

    override fun unbind(viewHolder: ViewHolder) {
        // With no bound chart, Float.MAX_VALUE is stored and passed to the scroll call on the next
        // bind.
        initialScroll = this.chart?.run { lowestVisibleX } ?: Float.MAX_VALUE
        super.unbind(viewHolder)
    }

    private companion object {
        const val BAR_PADDING = 0.16f
        const val BAR_WIDTH = 0.16f
    }
}
