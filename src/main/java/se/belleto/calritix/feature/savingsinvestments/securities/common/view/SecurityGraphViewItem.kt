/*
 * Shows a security's price chart as a list item, with chips for picking the time period and a
 * switch for showing volume. bind wires the chips, the volume switch and three forever-observers
 * to the graph and quote view models, and unbind removes them again. Every observer and the switch
 * call updateChart, which merges the newest trade into the series, builds SecurityChartData and
 * hands it to the chart view with an accessibility text. A chip tap goes out through
 * graphViewModel.setPeriod and returns through periodObserver, which marks the chip. The binding
 * field is shared state, set only while the item is bound.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.view

import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import numeric.StringFormatter
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemSecurityGraphBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Period
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TimeSeries
import se.belleto.calritix.feature.savingsinvestments.securities.common.util.SecurityChartData
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityGraphViewData
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityGraphViewModel
import se.belleto.calritix.savingsinvestments.extensions.formatPercentage
import se.belleto.calritix.savingsinvestments.extensions.isFundType
import se.belleto.calritix.savingsinvestments.extensions.parseDate
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.model.statusColor
import se.belleto.calritix.savingsinvestments.model.toStatus
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setTextColorRes

class SecurityGraphViewItem(
    val graphViewModel: SecurityGraphViewModel,
    val quoteViewModel: QuoteViewModel,
    val onSelectionChanged: (Any?) -> Unit
) : Item<ViewHolder>() {

    /**
     * Set in bind and cleared in unbind, so every use outside bind goes through safe calls and
     * does nothing while the item is unbound.
     */
    var binding: ItemSecurityGraphBinding? = null

    // Chip id for each selectable chart period, in display order
    val chipIdToPeriod: Map<Int, Period> = mapOf(
        R.id.security_chart_interval_chip_today to Period.LAST_TRADED_DAY,
        R.id.security_chart_interval_chip_ytd to Period.THIS_YEAR,
        R.id.security_chart_interval_chip_one_week to Period.ONE_WEEK,
        R.id.security_chart_interval_chip_three_months to Period.THREE_MONTHS,
        R.id.security_chart_interval_chip_one_year to Period.ONE_YEAR,
        R.id.security_chart_interval_chip_five_years to Period.FIVE_YEARS,
        R.id.security_chart_interval_chip_ten_years to Period.TEN_YEARS,
        R.id.security_chart_interval_chip_max to Period.MAX
    )

    /**
     * Inverse of chipIdToPeriod, and must be kept in step with it; a period missing here falls
     * back to the today chip wherever it is looked up.
     */
    val periodToChipId: Map<Period, Int> = mapOf(
        Period.LAST_TRADED_DAY to R.id.security_chart_interval_chip_today,
        Period.THIS_YEAR to R.id.security_chart_interval_chip_ytd,
        Period.ONE_WEEK to R.id.security_chart_interval_chip_one_week,
        Period.THREE_MONTHS to R.id.security_chart_interval_chip_three_months,
        Period.ONE_YEAR to R.id.security_chart_interval_chip_one_year,
        Period.FIVE_YEARS to R.id.security_chart_interval_chip_five_years,
        Period.TEN_YEARS to R.id.security_chart_interval_chip_ten_years,
        Period.MAX to R.id.security_chart_interval_chip_max
    )

    // Long period names used in the chart's accessibility description
    val periodToTitleRes: Map<Period, Int> = mapOf(
        Period.LAST_TRADED_DAY to R.string.sni_chart_today_long,
        Period.THIS_YEAR to R.string.sni_chart_this_year_long,
        Period.ONE_WEEK to R.string.sni_chart_one_week_long,
        Period.THREE_MONTHS to R.string.sni_chart_three_months_long,
        Period.ONE_YEAR to R.string.sni_chart_one_year_long,
        Period.FIVE_YEARS to R.string.sni_chart_five_years_long,
        Period.TEN_YEARS to R.string.sni_chart_ten_years_long,
        Period.MAX to R.string.sni_chart_max_long
    )

    /**
     * The data value itself is ignored, because updateChart reads the current values straight from
     * both view models.
     */
    val dataObserver = Observer<SecurityGraphViewData?> { data ->
        updateChart()
    }

    /**
     * The chip is marked only while a view is bound, but the chart update still runs; with no
     * binding it changes no views.
     */
    val periodObserver = Observer<Period?> { period ->
        val root = binding?.root
        if (root != null && period != null) {
            // Any period without a chip entry falls back to the today chip.
            selectPeriodChip(root, periodToChipId[period] ?: R.id.security_chart_interval_chip_today)
        }
        updateChart()
    }

    val quoteObserver = Observer<QuoteViewModel.ViewData?> { data ->
        updateChart()
    }

    /**
     * With reset true every chip loses its listener; otherwise a tap asks the view model for that
     * chip's period instead of checking the chip directly.
     */
    fun setChipClickListeners(rootView: View, reset: Boolean) {
        chipIdToPeriod.forEach { entry ->
            val chip = rootView.findViewById<Chip>(entry.key)
            if (reset) chip.setOnClickListener(null)
            else chip.setOnClickListener { graphViewModel.setPeriod(entry.value) }
        }
    }

    override fun getLayout(): Int = R.layout.item_security_graph

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // Must come before the steps below, since they reach the views through binding.
            binding = ItemSecurityGraphBinding.bind(this)

            setChipClickListeners(this, false)

            // Marks the stored period at once, so the right chip shows before periodObserver
            // fires.
            graphViewModel.periodLiveData.value?.apply {
                selectPeriodChip(
                    binding!!.root,
                    periodToChipId[this] ?: R.id.security_chart_interval_chip_today
                )
            }

            val volumeSwitch = binding!!.securityChartVolumeSwitch
            volumeSwitch.setLabel(R.string.security_trading_graph_show_volume)
            // The switch state lives in the view model, so it carries over when the item is bound
            // again.
            volumeSwitch.isChecked = graphViewModel.volumeChecked
            volumeSwitch.setOnCheckedChangeListener { _, checked ->
                graphViewModel.volumeChecked = checked
                updateChart()
            }

            // observeForever is not tied to a lifecycle, so these observers stay registered until
            // unbind removes them. A LiveData that already holds a value hands it to the new
            // observer right away, so the chart is drawn during bind.
            graphViewModel.dataLiveData.observeForever(dataObserver)
            graphViewModel.periodLiveData.observeForever(periodObserver)
            quoteViewModel.dataLiveData.observeForever(quoteObserver)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.u = null
        // Removes the very same observer instances that bind added, which is why they are held in
        // fields.
        graphViewModel.dataLiveData.removeObserver(dataObserver)
        graphViewModel.periodLiveData.removeObserver(periodObserver)
        quoteViewModel.dataLiveData.removeObserver(quoteObserver)

        binding?.apply {
            setChipClickListeners(this.root, true)
        }
        binding?.securityChartVolumeSwitch?.setOnCheckedChangeListener(null)

        binding = null
    }

    /**
     * Does nothing until both the graph data and the period are known. It only reads the current
     * view-model values, so it can be called any number of times.
     */
    fun updateChart() {
        val graphData = graphViewModel.dataLiveData.value
        val period = graphViewModel.periodLiveData.value

        if (graphData == null || period == null) return

        var series = graphData.series.points
        val latestTick = quoteViewModel.dataLiveData.value?.orderBookAndTrades?.quote
        // Picks the trade with the greatest time string. A null time counts as empty and so sorts
        // lowest, and an empty trade list gives null.
        val latestTrade = quoteViewModel.dataLiveData.value?.orderBookAndTrades?.trades?.items?.maxByOrNull { it.time.orEmpty() }
        val tradeTime = latestTrade?.time

        // The latest trade becomes the newest point of the series
        val timeSeries = if (latestTrade == null || tradeTime == null) {
            null
        } else {
            TimeSeries(
                value = if (latestTick?.instrumentType.isFundType()) {
                    latestTick?.lastPrice
                } else {
                    latestTrade.price
                },
                volume = latestTrade.volume?.let { BigDecimal.valueOf(it) },
                timestamp = tradeTime.parseDate()?.time?.div(1000)
            )
        }

        timeSeries?.let { latest ->
            series =
                series?.filterNot { latest.timestamp != null && (it.timestamp == null || it.timestamp >= latest.timestamp) }
                    ?.plus(latest)
        }

        val updatedSeries = graphData.series.withPoints(series)
        val updatedBenchmark = graphData.benchmark
        val updatedComparison = graphData.compare

        val chartData = SecurityChartData(
            period = period,
            series = updatedSeries,
            benchmark = updatedBenchmark,
            comparison = updatedComparison,
            displayVolume = updatedComparison == null && updatedBenchmark == null && graphViewModel.volumeChecked,
            isFund = quoteViewModel.dataLiveData.value?.orderBookAndTrades?.quote?.instrumentType.isFundType()
        )

        binding?.apply {
            securityChartVolumeSwitch.visibility =
                if (updatedComparison == null && updatedBenchmark == null && chartData.quoteAvailable != null) View.VISIBLE else View.GONE
        }

        binding?.chartView?.apply {
            setChartData(chartData)
            val accessibilityDescription = OakCopyTextItem(
                OakText(
                    StringFormatter.join(
                        ResourcesUtil.getString(R.string.sni_chart_accessibility_title),
                        ResourcesUtil.getFormattedString(
                            R.string.sni_chart_development,
                            ResourcesUtil.getString(periodToTitleRes[period] ?: R.string.sni_chart_today_long),
                            if (!series.isNullOrEmpty()) {
                                // Reuses the performance text already shown for that period, with
                                // "—" when that text is null.
                                when (period) {
                                    Period.LAST_TRADED_DAY -> binding?.performanceToday?.text
                                    Period.ONE_WEEK -> binding?.performanceOneWeek?.text
                                    Period.THREE_MONTHS -> binding?.performanceThreeMonths?.text
                                    Period.ONE_YEAR -> binding?.performanceOneYear?.text
                                    Period.THIS_YEAR -> binding?.performanceYtd?.text
                                    Period.FIVE_YEARS -> binding?.performanceFiveYears?.text
                                    Period.TEN_YEARS -> binding?.performanceTenYears?.text
                                    Period.MAX -> binding?.performanceMax?.text
                                    else -> null
                                } ?: "—"
                            } else {
                                // An empty or null series, after the trade merge, is described as
                                // an empty chart instead of giving a figure.
                                ResourcesUtil.getString(R.string.sni_chart_empty_chart)
                            }
                        )
                    )
                )
            ).withFormattedDescription().contentDescription
            setAccessibilityDescription(accessibilityDescription?.text)

            // Forwards each chart selection, as given, to the onSelectionChanged callback passed
            // in by the owner.
            updateChart { onSelectionChanged(it) }
        }
    }

    fun selectPeriodChip(rootView: View, chipResourceId: Int) {
        chipIdToPeriod.keys.forEach {
            val chip = rootView.findViewById<Chip>(it)
            // A Chip applies a check only while it is checkable, so checkable is turned on first.
            // The selected chip is then left non-checkable and every other chip checkable.
            chip.isCheckable = true
            chip.isChecked = chipResourceId == it
            chip.isCheckable = chipResourceId != it
        }
    }

    companion object {
        const val initialPosition = 0

        @JvmStatic
        fun applyChangePerformance(chip: Chip, period: Int, view: MaterialTextView, value: Double?) {
            value.toStatus().statusColor()?.let { view.setTextColorRes(it) }
            val percentage = OakCopyTextItem(OakText(value?.formatPercentage()?.plus("%") ?: "—")).withFormattedDescription()
            view.text = percentage.copyText.text

            chip.apply {
                // Builds the chip's content description from the period name and the spoken form
                // of the percentage, using the same template as the chart description.
                contentDescription = chip.context.getString(
                    R.string.sni_chart_development,
                    chip.context.getString(period),
                    percentage.contentDescription?.text
                )
            }
        }
    }
}
