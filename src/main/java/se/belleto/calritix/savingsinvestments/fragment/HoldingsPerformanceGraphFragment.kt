/*
 * Shows an investment account's performance as a line chart with period tabs, a percentage summary
 * and a date range picker, driven by a view model. User input from the toolbar, back press, tabs,
 * picker and settings results becomes actions dispatched to the view model. The view model's state
 * flow is collected and each emission redraws the summary, chart, accessibility text and tabs and
 * shows any error. Its effect flow is collected separately and handles navigation and opening the
 * picker. Chart styling comes from two nested helpers: a right-axis renderer that draws pill
 * backgrounds behind labels, and an x-axis formatter that maps entry indices to dates.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayString
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.HoldingsChartCallback
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentHoldingsPerformanceGraphBinding
import se.belleto.calritix.savingsinvestments.extensions.showErrorMessage
import se.belleto.calritix.savingsinvestments.model.colorResId
import se.belleto.calritix.savingsinvestments.model.securityStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.DataPoint
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceAction
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceEffect
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceError
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceGraphViewModel
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceState
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceTab
import se.belleto.calritix.ui.utils.OakText

class HoldingsPerformanceGraphFragment : Fragment(R.layout.fragment_holdings_performance_graph),
  NetworkErrorDialogHost {

  private val argsLazy: NavArgsLazy<HoldingsPerformanceGraphFragmentArgs> = navArgs()

  /**
   * The factory gets the navigation arguments, so they are read when the view model is first
   * created.
   */
  private val viewModelLazy: Lazy<HoldingsPerformanceGraphViewModel> =
    viewModels { HoldingsPerformanceGraphViewModel.Factory(argsLazy.value) }
  private val viewModel: HoldingsPerformanceGraphViewModel get() = viewModelLazy.value

  override fun onPause() {
    InstrumentationCallbacks.m(this, 2)
    super.onPause()
  }

  override fun onResume() {
    InstrumentationCallbacks.m(this, 3)
    super.onResume()
  }

  override fun onStart() {
    InstrumentationCallbacks.m(this, 0)
    super.onStart()
  }

  override fun onStop() {
    InstrumentationCallbacks.m(this, 1)
    super.onStop()
  }

  override fun onRetry() {
    viewModel.dispatch(HoldingsPerformanceAction.RetryAfterError(HoldingsPerformanceError.NetworkError))
  }

  /**
   * Binds the view, wires every input source to view model actions, and starts collecting state
   * and effects for the lifetime of the view.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentHoldingsPerformanceGraphBinding.bind(view)

    binding.toolbar.setupToolbar(OakText(R.string.investment_account_your_performance)) {
      viewModel.dispatch(HoldingsPerformanceAction.NavigateBack)
    }

    // Registered with the view lifecycle owner, so the callback is removed with the view. Both
    // back press and the toolbar's up button go through the view model, which answers with a
    // NavigateBack effect.
    activity?.onBackPressedDispatcher?.addCallback(
      viewLifecycleOwner,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          viewModel.dispatch(HoldingsPerformanceAction.NavigateBack)
        }
      }
    )

    binding.toolbar.inflateMenu(R.menu.toolbar_menu_performance_graph)
    // Returns true only for the two known items, so the toolbar does not treat other items as
    // handled.
    binding.toolbar.setOnMenuItemClickListener { menuItem ->
      when (menuItem.itemId) {
        R.id.menu_item_performance_graph_help -> {
          viewModel.dispatch(HoldingsPerformanceAction.NavigateToHelp)
          true
        }
        R.id.menu_item_performance_graph_settings -> {
          viewModel.dispatch(HoldingsPerformanceAction.NavigateToSettings)
          true
        }
        else -> false
      }
    }

    // Each flow gets its own child coroutine so that one collector suspending never blocks the
    // other. Both stop when the view lifecycle ends.
    viewLifecycleOwner.lifecycleScope.launch {
      launch { collectState(binding) }
      launch { collectEffect() }
    }

    // The result's key and bundle are ignored; getting any result under this key is enough to tell
    // the view model that the settings changed.
    setFragmentResultListener("REQUEST_KEY_PERFORMANCE_GRAPH_SETTINGS_CHANGED") { _, _ ->
      viewModel.dispatch(HoldingsPerformanceAction.OnSettingsChanged)
    }

    // A picker restored after recreation needs its listener attached again
    (parentFragmentManager.findFragmentByTag("DATE_RANGE_PICKER_TAG") as? MaterialDatePicker<Pair<Long, Long>>)?.apply {
      // The picker's selection is in UTC milliseconds, so formatting in UTC keeps the chosen day
      // from shifting in other time zones.
      val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).also { it.timeZone = utcZone }
      addOnPositiveButtonClickListener { selection ->
        viewModel.dispatch(
          HoldingsPerformanceAction.OnDateRangeSelected(
            simpleDateFormat.format(Date(selection.first)),
            simpleDateFormat.format(Date(selection.second))
          )
        )
      }
    }
  }

  /**
   * Right-axis renderer that paints a filled rounded box behind each value label, then lets the
   * base renderer draw the text on top.
   */
  private class YAxisRendererWithWhiteLabelBackground(
    private val chart: LineChart
  ) : YAxisRenderer(
    chart.viewPortHandler,
    chart.axisRight,
    chart.getTransformer(YAxis.AxisDependency.RIGHT)
  ) {

    // Draws a rounded background behind each label before the labels themselves
    override fun drawYLabels(
      canvas: Canvas,
      fixedPosition: Float,
      positions: FloatArray,
      offset: Float
    ) {
      val yAxis = mYAxis
      // The axis flags for the bottom and top entries decide the range, so a box is drawn only for
      // labels that will actually be drawn.
      val from = if (!yAxis.isDrawBottomYLabelEntryEnabled) 1 else 0
      val to = if (yAxis.isDrawTopYLabelEntryEnabled) yAxis.mEntryCount else yAxis.mEntryCount - 1
      val xOffset = 10f
      val yOffset = 10f

      for (i in from until to) {
        val label = yAxis.getFormattedLabel(i)
        val bounds = Rect()
        mAxisLabelPaint.getTextBounds(label, 0, label.length, bounds)

        // Positions holds x and y pairs one after another, so entry i's y value is at index i * 2
        // + 1.
        val y: Float = positions[i * 2 + 1] + offset

        // The box reaches from the text width plus 10 px to the left of fixedPosition to 10 px
        // past it, and 10 px above and below the text bounds around the baseline y.
        val rectF = RectF(
          (fixedPosition - bounds.width() - xOffset),
          (bounds.top + y - yOffset),
          (fixedPosition + xOffset),
          (y + bounds.bottom + yOffset)
        )

        val paint = Paint()
        paint.color = ContextCompat.getColor(
          chart.context,
          R.color.chart_label_fill_color
        )
        paint.style = Paint.Style.FILL
        // A corner radius of half the height rounds the short sides fully, giving a pill shape.
        canvas.drawRoundRect(rectF, rectF.height() / 2, rectF.height() / 2, paint)
      }

      super.drawYLabels(canvas, fixedPosition, positions, offset)
    }
  }

  /**
   * Turns x values, which are entry indices, into short dates taken from the matching data point's
   * timestamp.
   */
  private class XAxisValueFormatter(
    private val dateBasedDataSet: List<DataPoint>
  ) : IndexAxisValueFormatter() {

    override fun getFormattedValue(value: Float): String {
      // The value is rounded to the nearest index. With 3 points, 2.4 maps to index 2, while 2.6
      // rounds to 3 and any negative value is out of range; both give an empty label.
      if (value.roundToInt() >= dateBasedDataSet.size || value < 0) {
        return ""
      }
      val date = Date(dateBasedDataSet[value.roundToInt()].timestamp)
      val formattedDate = DateTimeUtil.formatDate(DateTimeUtil.PresentationMonthAndDayOnlyShortForm, date)
      // Dots are stripped from the formatted date before it is shown.
      return formattedDate.replace(".", "")
    }
  }

  /**
   * Each emission rebuilds the whole screen from scratch, so nothing here depends on the previous
   * state.
   */
  private suspend fun collectState(binding: FragmentHoldingsPerformanceGraphBinding) {
    viewModel.state.collect { state ->
      val selectedTab = state.selectedTab
      binding.loadingIndicator.isVisible = state.isLoading
      binding.summary.isInvisible = state.isLoading

      with(resources) {
        // Custom range shows its from and to dates, and the two month tabs use long labels instead
        // of the short tab labels in tabLabelIds. With no tab selected, the label falls back to an
        // empty string.
        val label = when (selectedTab) {
          HoldingsPerformanceTab.CUSTOM_RANGE -> getString(
            R.string.investment_account_performance_custom_range,
            state.fromDate,
            state.toDate
          )
          HoldingsPerformanceTab.ONE_MONTH -> getString(R.string.investment_account_performance_tab_one_month_long)
          HoldingsPerformanceTab.THREE_MONTHS -> getString(R.string.investment_account_performance_tab_three_months_long)
          else -> {
            getString(selectedTab?.let { tabLabelIds[it] } ?: R.string.generic_empty)
          }
        }

        val summaryLabel = getString(R.string.investment_account_summary_label, label)

        binding.summary.labelText = OakText(summaryLabel)
        // With no change percent, the value shows the generic no-value string instead of a colored
        // percentage.
        binding.summary.valueText = OakText(
          state.changePercent?.let { change ->
            SpannableStringBuilder().apply { appendChangeText(change) }
          } ?: getString(R.string.sni_generic_no_value)
        )
      }

      val graph = binding.graph
      val dataPoints = state.dataPoints
      val settings = state.settings
      graph.isVisible = selectedTab != null
      val context = binding.root.context

      // The x value of each entry is its index in dataPoints, which is what XAxisValueFormatter
      // expects.
      val entries = dataPoints.mapIndexed { index, dataPoint ->
        Entry(index.toFloat(), dataPoint.value.toFloat())
      }
      val dataSet = LineDataSet(entries, "")
      dataSet.setDrawFilled(settings.fillArea)
      dataSet.fillColor = context.getColor(R.color.chart_primary_fill_color)
      dataSet.fillDrawable = null
      dataSet.fillAlpha = 30
      // Returning 0 fills the area between the line and the zero-percent level instead of the
      // bottom of the axis.
      dataSet.fillFormatter = IFillFormatter { _, _ -> 0f }
      dataSet.formLineWidth = 0f
      dataSet.formSize = 0f
      dataSet.setColor(context.getColor(R.color.chart_primary))
      dataSet.setLineWidth(2.5f)
      dataSet.mode = if (settings.smoothLine) LineDataSet.Mode.HORIZONTAL_BEZIER else LineDataSet.Mode.LINEAR
      dataSet.setDrawValues(false)
      dataSet.setDrawCircles(false)
      dataSet.setDrawVerticalHighlightIndicator(false)
      dataSet.setDrawHorizontalHighlightIndicator(false)

      // The chart's text size setter takes dp, so 8sp is converted to pixels, which includes the
      // font scale, and back to dp. At density 2 and font scale 1.5, 8sp is 24 px.
      val labelTextSizePx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        8f,
        resources.displayMetrics
      )
      val labelTextSize = ViewUtil.pxToDp(resources.displayMetrics, labelTextSizePx.roundToInt())
      val axisContext = requireContext()

      val xAxis = graph.xAxis
      xAxis.setDrawGridLines(settings.showGridLines)
      xAxis.setDrawAxisLine(dataPoints.isNotEmpty())
      xAxis.setGridDashedLine(if (settings.showGridLines) DashPathEffect(floatArrayOf(5f, 5f), 0f) else null)
      // Seven labels in landscape and three in portrait, but never more than there are points.
      // Portrait with 30 points gives 3; with 1 point or an empty list the result is raised to 2
      // below.
      var labelCount = minOf(
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 7 else 3,
        dataPoints.size
      )
      if (labelCount > 25) {
        labelCount = 25
      }
      xAxis.setLabelCount(if (labelCount < 2) 2 else labelCount)
      xAxis.position = XAxis.XAxisPosition.BOTTOM
      // A granularity of 1 keeps labels on whole indices, so each maps to a real data point.
      xAxis.setGranularity(1f)
      xAxis.setGranularityEnabled(true)
      xAxis.valueFormatter = XAxisValueFormatter(dataPoints)
      xAxis.textColor = ContextCompat.getColor(axisContext, R.color.chart_axis_label)
      xAxis.textSize = labelTextSize
      xAxis.setAvoidFirstLastClipping(true)

      val axisRight = graph.axisRight
      graph.axisLeft.isEnabled = false
      axisRight.setDrawGridLines(settings.showGridLines)
      axisRight.setGridDashedLine(if (settings.showGridLines) DashPathEffect(floatArrayOf(5f, 5f), 0f) else null)
      axisRight.setDrawLabels(true)
      axisRight.setDrawAxisLine(dataPoints.isNotEmpty())
      axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
      axisRight.textColor = ContextCompat.getColor(axisContext, R.color.chart_axis_label)
      axisRight.textSize = labelTextSize
      axisRight.valueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = "${value.roundToInt()} %"
      }
      // A new renderer is set on every emission; it reads the axis of the chart passed in.
      graph.setRendererRightYAxis(YAxisRendererWithWhiteLabelBackground(graph))

      // An empty data set is replaced by null, so the chart shows the no-data text set below
      // instead of an empty plot.
      graph.setData(if (dataSet.values.isEmpty()) null else LineData(dataSet))
      graph.setMinOffset(0f)
      graph.isClickable = false
      graph.description.isEnabled = false

      // The marker gets this emission's data set and state, so the highlight shows the values
      // currently drawn.
      val markerView = ChartMarkerView(
        requireContext(),
        graph,
        HoldingsChartCallback(dataSet, this@HoldingsPerformanceGraphFragment, state, binding, graph)
      )
      markerView.isMarkerEnabled = true
      graph.setMarker(markerView)
      graph.setPinchZoom(false)
      graph.setDoubleTapToZoomEnabled(false)
      graph.setDragXEnabled(true)
      // While a gesture is in progress the parent may not intercept touches, so a scrolling
      // container does not take over a horizontal drag. It is released when the gesture ends.
      graph.setOnChartGestureListener(object : OnChartGestureListener {
        override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
          graph.parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
          graph.parent?.requestDisallowInterceptTouchEvent(false)
        }

        override fun onChartLongPressed(me: MotionEvent?) {}

        override fun onChartDoubleTapped(me: MotionEvent?) {}

        override fun onChartSingleTapped(me: MotionEvent?) {}

        override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
      })

      // The same text serves as the chart's empty message and as the accessibility fallback below.
      // It says loading while a request is running and no data otherwise.
      val noDataText = if (state.isLoading) {
        graph.context.getString(R.string.investment_account_performance_chart_loading_data)
      } else {
        graph.context.getString(R.string.investment_account_performance_chart_no_data_available)
      }
      graph.setNoDataTextColor(ContextCompat.getColor(graph.context, R.color.text_gray_tint_2))
      graph.setNoDataText(noDataText)

      val rootContext = binding.root.context
      // Built separately from the summary label. With no selected tab the fallback here is the
      // max-period label, not an empty string. With no tab and no data, only the title and the
      // no-data text are read out.
      val accessibilityText = buildString {
        append(rootContext.getString(R.string.investment_account_performance_chart_accessibility_title))

        if (selectedTab != null) {
          append(". ")

          val tabText = when (selectedTab) {
            HoldingsPerformanceTab.CUSTOM_RANGE -> {
              resources.getString(
                R.string.investment_account_performance_custom_range,
                state.fromDate,
                state.toDate
              )
            }
            HoldingsPerformanceTab.ONE_MONTH -> {
              rootContext.getString(R.string.investment_account_performance_tab_one_month_long)
            }
            HoldingsPerformanceTab.THREE_MONTHS -> {
              rootContext.getString(R.string.investment_account_performance_tab_three_months_long)
            }
            else -> rootContext.getString(
              tabLabelIds[selectedTab] ?: R.string.investment_account_performance_tab_max
            )
          }

          // Missing change falls back to the loading or no-data text.
          val changeText = state.changePercent?.let { "${it.toDisplayString()} %" }
            ?: noDataText

          append(
            rootContext.getString(
              R.string.investment_account_performance_development,
              tabText,
              changeText
            )
          )
        } else if (dataPoints.isEmpty()) {
          append(noDataText)
        }
      }
      graph.contentDescription = accessibilityText
      graph.invalidate()

      with(binding.tabs) {
        // Tabs are created only once, on the first emission that has any tabs. Later emissions
        // only refresh their text by position, which assumes state.tabs keeps the same order.
        if (tabCount == 0 && state.tabs.isNotEmpty()) {
          addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
              (tab.tag as? HoldingsPerformanceTab)?.let {
                viewModel.dispatch(HoldingsPerformanceAction.OnTabSelected(it))
              }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
          })
          var tabToSelect: TabLayout.Tab? = null

          state.tabs.forEach { tabType ->
            val tab = newTab()
            setupTab(tab, state, tabType)
            tab.tag = tabType

            if (tabType == selectedTab) {
              tabToSelect = tab
            }

            // Adding tabs with selection off means building the list fires no OnTabSelected
            // actions.
            addTab(tab, false)
          }

          // Selecting after a post runs the listener once for the state's selected tab. If none
          // matched, tabToSelect is null and no tab is selected.
          view?.post { selectTab(tabToSelect) }
        } else {
          state.tabs.forEachIndexed { index, tabType ->
            getTabAt(index)?.let { setupTab(it, state, tabType) }
          }
        }
      }

      // The error is reset in the view model before anything is shown. Otherwise the next state
      // emission would still carry it and open the dialog or message again.
      val error = state.error
      if (error is HoldingsPerformanceError.NetworkError) {
        viewModel.dispatch(HoldingsPerformanceAction.ResetError)
        // Retrying (onRetry) passes back the original error, so the view model can repeat the
        // request that failed.
        showNetworkErrorDialog(parentFragmentManager)
      } else if (error is HoldingsPerformanceError.GeneralError) {
        viewModel.dispatch(HoldingsPerformanceAction.ResetError)
        showErrorMessage(error.message, "", parentFragmentManager, null)
      }
    }
  }

  /**
   * Handles effects meant to happen once: navigation and opening the date range picker.
   */
  private suspend fun collectEffect() {
    viewModel.effects.collect { effect ->
      when (effect) {
        is HoldingsPerformanceEffect.NavigateBack -> {
          findNavController().navigateUp()
        }
        HoldingsPerformanceEffect.NavigateToHelp -> {
          // The help sheet gets the earliest available date read from the state at the moment of
          // the effect.
          navigate(
            HoldingsPerformanceGraphFragmentDirections.toHoldingsPerformanceGraphHelpBottomSheetFragment(
              viewModel.state.value.availableFromDate
            )
          )
        }
        HoldingsPerformanceEffect.NavigateToSettings -> {
          navigate(ActionOnlyNavDirections(R.id.toHoldingsPerformanceGraphSettingsBottomSheetFragment))
        }
        is HoldingsPerformanceEffect.NavigateToDateSelector -> {
          val format = "yyyy-MM-dd"

          val picker = MaterialDatePicker.Builder.dateRangePicker().apply {
            setTheme(R.style.OakMaterialCalendarTheme)
            setTitleText(R.string.generic_select_date)
            setCalendarConstraints(
              CalendarConstraints.Builder().apply {
                // allOf requires both rules to pass: on or after minDate, and before maxDate. A
                // date string that fails to parse becomes 0, the start of the epoch.
                setValidator(
                  CompositeDateValidator.allOf(
                    listOf<CalendarConstraints.DateValidator>(
                      DateValidatorPointForward.from(parseDateMillis(effect.minDate)),
                      DateValidatorPointBackward.before(parseDateMillis(effect.maxDate))
                    )
                  )
                )
              }.build()
            )

            // Either end of the preselected range may be null, in which case that end starts
            // unselected.
            setSelection(
              Pair(
                effect.selectionStart?.let { startDate -> parseDateMillis(startDate) },
                effect.selectionEnd?.let { endDate -> parseDateMillis(endDate) }
              )
            )
          }.build()

          val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault()).also { it.timeZone = utcZone }
          picker.addOnPositiveButtonClickListener { selection ->
            viewModel.dispatch(
              HoldingsPerformanceAction.OnDateRangeSelected(
                simpleDateFormat.format(Date(selection.first)),
                simpleDateFormat.format(Date(selection.second))
              )
            )
          }
          // The tag lets onViewCreated find this picker after recreation and attach its listener
          // again.
          picker.show(parentFragmentManager, "DATE_RANGE_PICKER_TAG")
        }
      }
    }
  }

  /**
   * Fills a tab with its short label and, on a second line, the colored change for that period
   * taken from the state's performance.
   */
  private fun setupTab(
    tab: TabLayout.Tab,
    state: HoldingsPerformanceState,
    tabType: HoldingsPerformanceTab
  ) {
    val performance = when (tabType) {
      HoldingsPerformanceTab.CUSTOM_RANGE -> null
      HoldingsPerformanceTab.ONE_MONTH -> state.performance.oneMonth()
      HoldingsPerformanceTab.THREE_MONTHS -> state.performance.threeMonths()
      HoldingsPerformanceTab.ONE_WEEK -> state.performance.oneWeek()
      HoldingsPerformanceTab.YTD -> state.performance.ytd()
      HoldingsPerformanceTab.ONE_YEAR -> state.performance.oneYear()
      HoldingsPerformanceTab.THREE_YEARS -> state.performance.threeYears()
      HoldingsPerformanceTab.FIVE_YEARS -> state.performance.fiveYears()
      HoldingsPerformanceTab.MAX -> state.performance.max()
    }

    val tabText = SpannableStringBuilder().apply {
      // The !! holds because tabLabelIds has an entry for each of the nine tab types handled in
      // the when above.
      append(resources.getString(tabLabelIds[tabType]!!))
      append("\n")
      appendChangeText(performance)
    }

    // The custom range tab shows a calendar icon instead of a performance value
    if (tabType == HoldingsPerformanceTab.CUSTOM_RANGE) {
      tab.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_calendar))
      tab.contentDescription = resources.getString(R.string.generic_select_date)
      return
    }
    tab.text = tabText
  }

  /**
   * Appends the change as "value %", or "— %" when it is null. A color span is added only when
   * colorResId returns a color for the change's status.
   */
  private fun SpannableStringBuilder.appendChangeText(change: BigDecimal?) {
    val changeColor = colorResId(change.securityStatus())

    if (changeColor != null) {
      val spanColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), changeColor))
      // The span runs from the length before appending to the length after, so it colors only the
      // text added here and not the tab label before it.
      val start = length
      append("${change?.toDisplayString() ?: "—"} %")
      setSpan(spanColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    } else {
      append("${change?.toDisplayString() ?: "—"} %")
    }
  }

  /**
   * Parses a date from the view model in UTC using DateTimeUtil.ShortDate, returning 0 when
   * parsing fails.
   */
  private fun parseDateMillis(date: String): Long {
    val dateFormat = DateTimeUtil.ShortDate
    return DateTimeUtil.parseDate(date, utcZone, dateFormat)?.time ?: 0L
  }

  companion object {
    /**
     * One UTC zone shared by parsing and formatting, so picker millis and date strings agree on
     * the day.
     */
    private val utcZone = TimeZone.getTimeZone("UTC")

    /**
     * Short labels used on the tabs and as the summary fallback. The custom range entry is the
     * select-date text, but that tab shows an icon instead.
     */
    private val tabLabelIds = mapOf(
      HoldingsPerformanceTab.ONE_WEEK to R.string.investment_account_performance_tab_one_week,
      HoldingsPerformanceTab.ONE_MONTH to R.string.investment_account_performance_tab_one_month,
      HoldingsPerformanceTab.THREE_MONTHS to R.string.investment_account_performance_tab_three_months,
      HoldingsPerformanceTab.YTD to R.string.investment_account_performance_tab_this_year,
      HoldingsPerformanceTab.ONE_YEAR to R.string.investment_account_performance_tab_one_year,
      HoldingsPerformanceTab.THREE_YEARS to R.string.investment_account_performance_tab_three_years,
      HoldingsPerformanceTab.FIVE_YEARS to R.string.investment_account_performance_tab_five_years,
      HoldingsPerformanceTab.MAX to R.string.investment_account_performance_tab_max,
      HoldingsPerformanceTab.CUSTOM_RANGE to R.string.generic_select_date
    )
  }
}
