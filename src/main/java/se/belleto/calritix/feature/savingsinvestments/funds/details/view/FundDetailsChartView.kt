/*
 * Shows a fund's performance chart with a row of period chips, reading fund, benchmark,
 * performance and currency data from the context's fund market details cache. Chip taps go through
 * onChipSelected, which stores the chosen period in the cache's selectedPeriod, redraws through
 * updateChartData and scrolls the chip row so the tapped chip is fully visible. After the first
 * layout pass, the chip of the stored period is checked and handed to onChipSelected. On attach,
 * while the chart still has no data, the cache is fetched and chartObserver is registered on four
 * of its sources. On detach those same registrations are removed.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.query.PingResponse
import se.belleto.calritix.feature.savingsinvestments.common.extensions.getRect
import se.belleto.calritix.feature.savingsinvestments.components.charts.BelletoChartView
import se.belleto.calritix.feature.savingsinvestments.components.charts.model.FundChartData
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformanceResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.FIVE_YEARS
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.ONE_MONTH
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.ONE_WEEK
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.ONE_YEAR
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.SIX_MONTHS
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.THIS_YEAR
import se.belleto.calritix.savingsinvestments.ui.chart.ChartTimeSeriesPeriod.THREE_MONTHS
import se.belleto.calritix.ui.button.OakButton

class FundDetailsChartView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs, DEFAULT_FLAGS) {

  companion object {
    private const val DEFAULT_FLAGS = 0
  }

  private var dataCache: FundMarketDetailsDataCache? = null

  /**
   * Ignores the emitted value and rebuilds the chart from whatever the cache currently holds, so
   * any of the observed sources can trigger a full redraw.
   */
  val chartObserver: (Any?) -> Unit = {
    updateChartData()
  }

  /**
   * Used when a chip is tapped; chipIdsByPeriod below is its exact inverse. Both maps must list
   * the same pairs, or restoring a period and selecting a chip will disagree.
   */
  private val periodsByChipId = mapOf(
    R.id.fundDetailsChartIntervalChipThisYear to THIS_YEAR,
    R.id.fundDetailsChartIntervalChipOneWeek to ONE_WEEK,
    R.id.fundDetailsChartIntervalChipOneMonth to ONE_MONTH,
    R.id.fundDetailsChartIntervalChipThreeMonths to THREE_MONTHS,
    R.id.fundDetailsChartIntervalChipSixMonths to SIX_MONTHS,
    R.id.fundDetailsChartIntervalChipOneYear to ONE_YEAR,
    R.id.fundDetailsChartIntervalChipFiveYears to FIVE_YEARS
  )

  /**
   * Used only to find the chip to restore from the cached period after layout.
   */
  private val chipIdsByPeriod = mapOf(
    THIS_YEAR to R.id.fundDetailsChartIntervalChipThisYear,
    ONE_WEEK to R.id.fundDetailsChartIntervalChipOneWeek,
    ONE_MONTH to R.id.fundDetailsChartIntervalChipOneMonth,
    THREE_MONTHS to R.id.fundDetailsChartIntervalChipThreeMonths,
    SIX_MONTHS to R.id.fundDetailsChartIntervalChipSixMonths,
    ONE_YEAR to R.id.fundDetailsChartIntervalChipOneYear,
    FIVE_YEARS to R.id.fundDetailsChartIntervalChipFiveYears
  )

  private val chartView: BelletoChartView?

  init {
    inflate(context, R.layout.fund_details_chart_view, this)

    orientation = VERTICAL

    chartView = findViewById(R.id.fundDetailsChartView)
    findViewById<OakButton?>(R.id.fundDetailsCompareFund)

    // Registered before the cache exists; the listener reads dataCache only when it fires, after
    // layout, by which time onAttachedToWindow may have set it.
    setupChipGroup()
    findViewById<ChipGroup?>(R.id.fundDetailsChartIntervalChipGroup)?.children?.forEach { view ->
      if (view is Chip) {
        view.setOnClickListener {
          if (it is Chip) {
            onChipSelected(it)
          }
        }
      }
    }

    findViewById<OakButton?>(R.id.fundDetailsCompareFund)?.setOnClickListener {
    }
  }

  private fun setupChipGroup() {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Removing itself first makes this run once, even though global layout fires on every
        // later layout pass.
        viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Bring the chip of the current period into view once the chips are laid out
        val period = dataCache?.selectedPeriod?.value as? ChartTimeSeriesPeriod
        // A null period or a period missing from the map leaves every chip unchecked and the chart
        // untouched.
        period?.let { chipIdsByPeriod[it] }?.let { chipId ->
          findViewById<Chip?>(chipId)?.let { chip ->
            chip.isChecked = true
            onChipSelected(chip)
          }
        }
      }
    })
  }

  fun onChipSelected(chip: Chip) {
    val period = periodsByChipId[chip.id]
    val currentPeriod = dataCache?.selectedPeriod?.value as? ChartTimeSeriesPeriod
    // Tapping the already selected chip skips the redraw but still scrolls it into view. A chip id
    // absent from periodsByChipId gives a null period, which is written to the cache if a period
    // was set.
    if (period != currentPeriod) {
      dataCache?.selectedPeriod?.value = period

      updateChartData()
    }

    findViewById<HorizontalScrollView?>(R.id.fundDetailsChartIntervalChipGroupScrollView)?.let { scrollView ->
      val chipRect = chip.getRect()
      val scrollViewRect = scrollView.getRect()
      // For example, a chip right edge of 500 against a scroll view right edge of 420 scrolls by
      // 80. A chip left edge of 10 against a scroll view left edge of 30 scrolls by -20. A chip
      // already inside the view scrolls by 0.
      val scrollFix = if (chipRect.right > scrollViewRect.right) {
        chipRect.right - scrollViewRect.right
      } else if (chipRect.left < scrollViewRect.left) {
        chipRect.left - scrollViewRect.left
      } else {
        0
      }

      scrollView.scrollBy(scrollFix, 0)
    }
  }

  private fun updateChartData() {
    val pingResponse = dataCache?.pingResponse?.currentData() as? PingResponse
    val fundMarketInfo = dataCache?.fundMarketInfo?.currentData() as? FundMarketInfoResponse
    val fundPerformance = dataCache?.fundPerformance?.currentData() as? FundMarketInfoPerformanceResponse
    val benchmarkPerformance = dataCache?.benchmarkPerformance?.currentData() as? FundMarketInfoPerformanceResponse
    val benchmark = dataCache?.benchmarkFund?.value as? Fund
    val benchmarkName = benchmark?.name
    val period = dataCache?.selectedPeriod?.value as? ChartTimeSeriesPeriod
    // A missing fund name becomes an empty string rather than blocking the chart, unlike the three
    // required values checked below.
    val fundName = fundMarketInfo?.name ?: ""
    val currency = pingResponse?.currency

    // The chart changes only when fund performance, period and currency are all present. The
    // benchmark name and performance are passed along even when null.
    if (fundPerformance != null && period != null && currency != null) {
      val chartData = FundChartData(currency, period, fundName, fundPerformance, benchmarkName, benchmarkPerformance)
      chartView?.setChartData(chartData)
      chartView?.updateChart(null)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // Setup runs only while the chart has no data, so a later attach after data was set neither
    // refetches the cache nor registers observers again.
    if (chartView?.chartData == null) {
      updateChartData()

      dataCache = context.fundMarketDetailsDataCache
        ?.apply {
          // Registered with observeForever, which ties them to no lifecycle, so
          // onDetachedFromWindow must remove each one. selectedPeriod is not observed; period
          // changes redraw only through onChipSelected.
          fundMarketInfo?.observeForever(chartObserver)
          fundPerformance?.observeForever(chartObserver)
          benchmarkPerformance?.observeForever(chartObserver)
          pingResponse?.observeForever(chartObserver)
        }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    dataCache?.let {
      it.fundMarketInfo?.removeObserver(chartObserver)
      it.fundPerformance?.removeObserver(chartObserver)
      it.benchmarkPerformance?.removeObserver(chartObserver)
      it.pingResponse?.removeObserver(chartObserver)
    }
  }
}
