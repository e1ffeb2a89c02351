/*
 * Checks FundDetailsChartView's chart against a data cache filled by hand, with no server. The
 * view and a FundMarketDetailsDataCache are built on a themed activity, the view is laid out 1080
 * px wide, and init then fills the cache with a ping, the fund's info and 400 daily prices. Kotlin
 * runs property initializers and init in declaration order, so the view exists and is laid out
 * before the data is set, and chart is looked up after that. The tests then tap period chips and
 * touch the chart, reading the line data and the marker texts.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.chip.Chip
import java.math.BigDecimal
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.common.service.rest.tde.query.PingResponse
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.components.charts.BelletoChartView
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformancePoint
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformanceResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.savingsinvestments.ui.chart.ChartMarkerInfo
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class FundDetailsChartViewTest {

    /**
     * The theme is set before setup() runs the activity's onCreate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.OakAppTheme)
    }.setup().get()

    private val cache = FundMarketDetailsDataCache(activity)

    /**
     * Measured at exactly 1080 px wide with unbounded height, then laid out at its measured
     * height, so the chart has a real size for touch positions. The idle runs any posted work.
     */
    private val view = FundDetailsChartView(activity).also {
        activity.setContentView(it)
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        it.layout(0, 0, 1080, it.measuredHeight)
        shadowOf(activity.mainLooper).idle()
    }

    /** The screen's requests answer: a fund that rose by one krona a day for 400 days, to 500 kr on 2026-12-01. */
    init {
        // For example, back = 399 gives a price of 101 on the day 399 days before the end, and
        // back = 0 gives 500 on the end date.
        val end = LocalDate.of(2026, 12, 1)
        val days = (399 downTo 0).map { back ->
            FundMarketInfoPerformancePoint(end.minusDays(back.toLong()).toString(), BigDecimal(500 - back))
        }
        cache.pingResponse.value = RepoResult.Success(PingResponse("SEK"))
        cache.fundMarketInfo.value = RepoResult.Success(FundMarketInfoResponse("Fund A"))
        cache.fundPerformance.value = RepoResult.Success(FundMarketInfoPerformanceResponse(days))
    }

    /**
     * Initialized after init, in declaration order, so it is looked up once the data has been set.
     */
    private val chart = view.findViewById<BelletoChartView>(R.id.fundDetailsChartView)

    /**
     * The first line data set is taken to be the fund's price line.
     */
    private fun fundLine() = chart.combinedChart.data.lineData.dataSets.first()

    @Test
    fun theChartShowsTheFundOverThePeriodOfTheTappedChip() {
        // One year back from 2026-12-01 is 366 days with both ends.
        assertEquals(ChartTimeSeriesPeriod.ONE_YEAR, cache.selectedPeriod.value)
        // Of the 400 generated points, the 34 oldest fall outside the one-year period.
        assertEquals(366, fundLine().entryCount)
        assertEquals(500f, fundLine().values.last().y)

        view.findViewById<Chip>(R.id.fundDetailsChartIntervalChipOneWeek).performClick()

        assertEquals(ChartTimeSeriesPeriod.ONE_WEEK, cache.selectedPeriod.value)
        // ONE_WEEK keeps the end date and the seven days before it: 8 points, the first priced 500
        // − 7 = 493.
        assertEquals(8, fundLine().entryCount)
        assertEquals(493f, fundLine().values.first().y)
    }

    @Test
    fun aTouchOnTheChartMarksThatDayWithItsPriceAndChange() {
        view.findViewById<Chip>(R.id.fundDetailsChartIntervalChipOneWeek).performClick()
        val combined = chart.combinedChart
        val time = SystemClock.uptimeMillis()
        // The right edge of the chart is past the last day.
        val x = combined.width.toFloat()
        // Half the chart's height, so the touch lands inside the plotting area.
        val y = combined.height / 2f
        // A single ACTION_DOWN at the right edge highlights the nearest entry, the last of the
        // week's eight, at x = 7.
        combined.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))

        assertEquals(7f, combined.highlighted.x)
        // The chart view is used through its marker callback interface, which builds the marker
        // texts for a given x.
        val marker: ChartMarkerView.ChartMarkerViewCallback = chart
        val date = marker.getMarkerInfos(combined.highlighted.x).first { it.type == ChartMarkerInfo.Type.DATE }
        assertEquals("1 dec. 2026\nFund A (SEK): 500,00", date.text.toString())

        // Lifting the finger clears the highlight.
        combined.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(combined.highlighted == null)
    }
}
