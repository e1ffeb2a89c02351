/*
 * Fills a vertical list of fund facts from two sources in the context's fund market details cache:
 * NAV price and date, one-day return with a trend colour, category, and risk from the market info
 * response, plus the administrative fee from the trade info response. showData reads both sources
 * each time and fills the views of each source only when its data has the expected type, so either
 * may arrive first. The cache is fetched and both observers are registered on attach, and removed
 * on detach.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.formatPercent
import se.belleto.calritix.feature.savingsinvestments.common.extensions.getTrendColor
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse

class FundDetailsMainDataList @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs, DEFAULT_FLAGS) {

  companion object {
    private const val DEFAULT_FLAGS = 0
  }

  private var dataCache: FundMarketDetailsDataCache? = null

  /**
   * Both sources share this observer, so a change in either re-renders every field that has data.
   */
  private val dataObserver: (Any?) -> Unit = {
    showData()
  }

  private val oneDayPerformanceLabel: MaterialTextView?
  private val oneDayPerformanceValue: MaterialTextView?
  private val admFeeView: MaterialTextView?
  private val categoryView: MaterialTextView?
  private val navRateTitle: MaterialTextView?
  private val navRateValue: MaterialTextView?
  private val riskValue: MaterialTextView?

  init {
    inflate(context, R.layout.fund_market_details_main_data_list, this)

    orientation = VERTICAL

    oneDayPerformanceLabel = findViewById(R.id.fundDetailsOneDayPerformanceLabel)
    oneDayPerformanceValue = findViewById(R.id.fundDetailsOneDayPerformanceValue)
    admFeeView = findViewById(R.id.fundDetailsAdmFee)
    categoryView = findViewById(R.id.fundDetailsCategory)
    navRateTitle = findViewById(R.id.fundDetailsNavRateTitle)
    navRateValue = findViewById(R.id.fundDetailsNavRateValue)
    riskValue = findViewById(R.id.fundDetailsRiskValue)
  }

  private fun showData() {
    (dataCache?.fundMarketInfo?.currentData() as? FundMarketInfoResponse)?.also { data ->
      val date = data.navDate ?: ""

      // A missing NAV date is passed to the format string as an empty string. A missing NAV rate
      // shows a dash.
      navRateTitle?.text = resources.getString(R.string.sni_generic_label_nav_price_with_date, date)
      navRateValue?.text = data.navRate?.formattedValue ?: "—"
      oneDayPerformanceLabel?.text = resources.getString(R.string.sni_fund_details_glossary_return_one_day)
      oneDayPerformanceValue?.text = formatPercent(resources, data.oneDayPerformance)
      // When getTrendColor gives no colour resource for the value, the default high-emphasis text
      // colour is used.
      oneDayPerformanceValue?.setTextColor(
        ContextCompat.getColor(context, data.oneDayPerformance.getTrendColor() ?: R.color.oak_alias_text_high)
      )
      categoryView?.text = data.category ?: ""

      // With no rating level, riskString stays null and the dash below is shown.
      val risk = data.rating?.level
      val riskString = risk?.let {
        // The level goes through toInt() and is passed with a fixed total of 7, so a level of 4
        // passes the arguments 4 and 7 to the format string.
        context.getString(R.string.sni_generic_value_out_of_total_value, it.toInt(), 7)
      }

      riskValue?.text = riskString ?: "—"
    }

    (dataCache?.tradeInfo?.currentData() as? FundMarketInfoTradeInfoResponse)?.also { data ->
      admFeeView?.text = data.costInformation?.costAndCharges?.administrativeFee?.let {
        // A null anywhere along the cost chain falls through to the dash. Otherwise the fee is
        // inserted into the generic percent format.
        context.getString(R.string.generic_percent_format, it)
      } ?: "—"
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    dataCache = context.fundMarketDetailsDataCache

    // Fills the views from data the cache already holds before any observer emission arrives.
    showData()

    dataCache?.fundMarketInfo?.observeForever(dataObserver)
    dataCache?.tradeInfo?.observeForever(dataObserver)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    dataCache?.fundMarketInfo?.removeObserver(dataObserver)
    dataCache?.tradeInfo?.removeObserver(dataObserver)
  }
}
