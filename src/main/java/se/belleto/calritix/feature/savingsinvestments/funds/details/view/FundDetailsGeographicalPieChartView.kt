/*
 * Shows a fund's geographical allocation as a pie chart, reading holdings from the context's fund
 * market details cache. On attach it takes the cache, renders the current holdings at once, and
 * then observes the holdings source so each new value re-renders. On detach it removes that
 * observer. The header appears as soon as a holdings response exists. Either the pie chart or a
 * "missing" view is then made visible, depending on whether the response has allocation entries.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.components.piechart.PieChartView
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.ChartAllocation
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoHoldingResponse

class FundDetailsGeographicalPieChartView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs, DEFAULT_FLAGS) {

  companion object {
    private const val DEFAULT_FLAGS = 0
  }

  private var dataCache: FundMarketDetailsDataCache? = null

  private val pieChart: PieChartView?
  private val allocationHeader: View?
  private val missingAllocationView: View?

  private val allocationObserver: (Any?) -> Unit = {
    showGeographicalAllocation()
  }

  init {
    inflate(context, R.layout.fund_details_geographical_allocation, this)

    orientation = VERTICAL

    pieChart = findViewById(R.id.pieChartView)
    allocationHeader = findViewById(R.id.geographicalAllocationHeader)
    missingAllocationView = findViewById(R.id.geographicalAllocationMissing)
  }

  private fun showGeographicalAllocation() {
    (dataCache?.fundHoldings?.currentData() as? FundMarketInfoHoldingResponse)?.let { response ->
      val allocation = response.geographicalAllocation
      allocationHeader?.visibility = View.VISIBLE
      // A null list and an empty list are treated alike. Neither reaches the pie chart.
      if (allocation.isNullOrEmpty()) {
        missingAllocationView?.visibility = View.VISIBLE
      } else {
        allocation
          .map {
            // Each entry keeps only its share and name for the pie slice.
            ChartAllocation(null, it.share, it.name)
          }
          .let {
            pieChart?.setContent(it)
            pieChart?.visibility = View.VISIBLE
          }
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    dataCache = context.fundMarketDetailsDataCache

    // Renders data already held by the cache right away, so the view is not blank while it waits
    // for the next emission.
    showGeographicalAllocation()

    dataCache?.fundHoldings?.observeForever(allocationObserver)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    dataCache?.fundHoldings?.removeObserver(allocationObserver)
  }
}
