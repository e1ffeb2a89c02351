/*
 * Adapts chart marker and pull-to-refresh events for the holdings performance screen.
 * HoldingsChartCallback gives the marker view two entries for the touched position: a DATE entry
 * with the formatted date and highlighted return, and a PRIMARY entry with empty text. Both are
 * placed by converting right-axis values to pixels. SwipeRefreshHandler starts a reload only when
 * a view model exists and is idle.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.text.SpannableStringBuilder
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.LineDataSet
import java.util.Date
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDecimalString
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.resetAll
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentHoldingsPerformanceGraphBinding
import se.belleto.calritix.savingsinvestments.fragment.HoldingsPerformanceGraphFragment
import se.belleto.calritix.savingsinvestments.ui.chart.ChartMarkerInfo
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView
import se.belleto.calritix.savingsinvestments.utils.highlightValue
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceState

class HoldingsChartCallback(
  private val lineDataSet: LineDataSet,
  fragment: HoldingsPerformanceGraphFragment,
  private val viewModelState: HoldingsPerformanceState,
  private val binding: FragmentHoldingsPerformanceGraphBinding,
  private val lineChart: LineChart
) : ChartMarkerView.ChartMarkerViewCallback {

  override fun getMarkerInfos(entryPosMarkerView: Float): List<ChartMarkerInfo> {
    // The marker x is rounded to an index into both the view model's data points and the line data
    // set's values, e.g. 2.6 gives index 3, so both lists must stay aligned and the index must be
    // in range for either lookup.
    val date = Date(viewModelState.dataPoints[entryPosMarkerView.roundToInt()].timestamp)

    val series = lineDataSet.values[entryPosMarkerView.roundToInt()].y

    val month = DateTimeUtil.formatDate(
      DateTimeUtil.ShortDate,
      date
    )

    val markerInfos: MutableList<ChartMarkerInfo> = java.util.ArrayList()

    // The formatted percentage string is passed both inside the label and as the text to
    // highlight, together with the raw value.
    val returnOnInvestmentText = binding.root.context.highlightValue(
      ResourcesUtil.getString(R.string.investment_account_summary_label, series.toDecimalString() + " %"),
      series.toDecimalString() + " %",
      series.toDouble()
    )

    markerInfos.add(
      ChartMarkerInfo(
        ChartMarkerInfo.Type.DATE,
        lineChart.getPixelForValues(
          entryPosMarkerView,
          series,
          YAxis.AxisDependency.RIGHT
        ).y.toFloat(),
        SpannableStringBuilder(month)
          .append("\n")
          .append(returnOnInvestmentText)
      )
    )

    // This y comes from the entry closest to the marker x rather than the rounded index; x is 0
    // here because only the pixel y is read.
    markerInfos.add(
      ChartMarkerInfo(
        ChartMarkerInfo.Type.PRIMARY,
        lineChart.getPixelForValues(
          0f,
          lineDataSet.getEntryForXValue(entryPosMarkerView, 0f, DataSet.Rounding.CLOSEST).y,
          YAxis.AxisDependency.RIGHT
        ).y.toFloat(),
        ""
      )
    )

    return markerInfos
  }
}

class SwipeRefreshHandler(
  private val viewModel: AsyncRetroFitViewModel?,
  private val requests: List<AsyncRequestLiveData<*>>,
  private val swipeRefreshLayout: SwipeRefreshLayout,
  private val refreshAction: (() -> Unit)?
) : SwipeRefreshLayout.OnRefreshListener {

  override fun onRefresh() {
    // With no view model or a request already running, the pull is ignored and the spinner is not
    // set here.
    if (viewModel != null && !viewModel.isRequestInProgress()) {
      requests.resetAll()
      swipeRefreshLayout.isRefreshing = true
      // a custom refresh action replaces the view model's own reload
      if (refreshAction != null) {
        // Returning here keeps the view model's own load from also running.
        refreshAction.invoke()
        return
      }
      viewModel.load()
    }
  }
}
