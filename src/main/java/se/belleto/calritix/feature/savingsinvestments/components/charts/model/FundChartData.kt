package se.belleto.calritix.feature.savingsinvestments.components.charts.model

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformanceResponse
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartData
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartLineDataSet
import se.sparbankerna.calritix.R

/**
 * A fund's chart for one period, ending at its latest value: its price on the left axis, its
 * change in percent and, when there is one, its benchmark's change on the right axis. The x value
 * of an entry is its index among the fund's days of the period.
 */
class FundChartData(
    currency: String,
    period: ChartTimeSeriesPeriod,
    fundName: String,
    fundPerformance: FundMarketInfoPerformanceResponse,
    benchmarkName: String?,
    benchmarkPerformance: FundMarketInfoPerformanceResponse?
) : ChartData() {

    /** The fund's days of the period with their value, oldest first. */
    private val days: List<Pair<Date, BigDecimal>> = points(fundPerformance).let { all ->
        val start = all.lastOrNull()?.let { period.startMillis(it.first.time) } ?: 0L
        all.filter { it.first.time >= start }
    }

    private val longPeriod = period in setOf(ChartTimeSeriesPeriod.ONE_YEAR, ChartTimeSeriesPeriod.FIVE_YEARS)

    override val primaryLineDataSet: ChartLineDataSet? = days.takeIf { it.isNotEmpty() }?.let { fundDays ->
        ChartLineDataSet(
            LineDataSet(fundDays.mapIndexed { index, day -> Entry(index.toFloat(), day.second.toFloat()) }, fundName),
            "$fundName ($currency)"
        )
    }

    override val comparisonLineDataSet: ChartLineDataSet? = changeLine(days.map { it.second }, fundName)

    /** The benchmark's change over the fund's days, from the first day both have a value. */
    override val secondaryLineDataSet: ChartLineDataSet? = benchmarkPerformance?.let { benchmark ->
        val valuesByDay = points(benchmark).associate { it.first to it.second }
        changeLine(days.map { valuesByDay[it.first] }, benchmarkName ?: "")
    }

    override val decimals: Int = 2

    override val titleResId: Int = R.string.sni_chart_price_title

    override fun xLabel(x: Float): String = days.getOrNull(Math.round(x))?.let {
        DateTimeUtil.format(if (longPeriod) AXIS_LONG_PERIOD else AXIS_SHORT_PERIOD, it.first)
    } ?: ""

    override fun markerDate(x: Float): String =
        days.getOrNull(Math.round(x))?.let { DateTimeUtil.format(MARKER_DATE, it.first) } ?: ""

    /** Change in percent from the first value; days without a value get no entry. */
    private fun changeLine(values: List<BigDecimal?>, label: String): ChartLineDataSet? {
        val first = values.firstOrNull { it != null && it.signum() != 0 } ?: return null
        val entries = values.mapIndexedNotNull { index, value ->
            value?.let { Entry(index.toFloat(), ((it.toFloat() / first.toFloat()) - 1f) * 100f) }
        }
        return ChartLineDataSet(LineDataSet(entries, label), label)
    }

    private companion object {
        const val AXIS_SHORT_PERIOD = "d MMM"
        const val AXIS_LONG_PERIOD = "MMM yy"
        const val MARKER_DATE = "d MMM yyyy"

        /** The dated values of a response; points without a readable date or a value are skipped. */
        fun points(response: FundMarketInfoPerformanceResponse): List<Pair<Date, BigDecimal>> {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
            return response.timeSeries.orEmpty().mapNotNull { point ->
                val date = try {
                    point.date?.let { format.parse(it) }
                } catch (e: ParseException) {
                    null
                }
                if (date != null && point.value != null) date to point.value else null
            }.sortedBy { it.first }
        }
    }
}
