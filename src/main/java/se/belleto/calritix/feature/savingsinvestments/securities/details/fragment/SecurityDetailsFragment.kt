package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.math.BigDecimal
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSecurityDetailsBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventType
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.FundExposuresSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.OrderBookSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.TradesTableSection2
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.CalendarEventSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.EquityAnalysisRecommendationSection2
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.FundExposuresViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityCalendarViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityOverview
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityTimeSeries
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityDetailsViewModel
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The start screen of the security details (`nav_graph_security_details`): the security's latest price and
 * the day's change, its prices over the last year as a graph, where it trades, the price alerts on it (not on a
 * fund) and for a share the company's key figures and the bank's equity analysis, if it has made one ([EquityAnalysisFragment]); for what trades on a marketplace its order book and the day's
 * latest trades ([OrderBookSection] and trades section on [QuoteViewModel]), whose "Visa fler avslut"
 * opens all the day's trades ([TradesFragment][se.belleto.calritix.feature.savingsinvestments.securities.common.fragment.TradesFragment]);
 * for a share its calendar (the coming dividends and events, [CalendarEventSection]); for a fund or an index the five
 * largest of its holdings, whose "Visa fler" opens them all ([FundExposureFragment]).
 * The security is the graph's `id` argument, else the ISIN of `securityIdentifierForOrders`.
 */
class SecurityDetailsFragment : Fragment(R.layout.fragment_security_details) {

    val args by lazy { SecurityDetailsFragmentArgs.fromBundle(requireArguments()) }

    private val securityId: String
        get() = args.id ?: args.securityIdentifierForOrders?.instrumentId.orEmpty()

    val viewModel: SecurityDetailsViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SecurityDetailsViewModel(securityId) as T
        })[SecurityDetailsViewModel::class.java]
    }

    var binding: FragmentSecurityDetailsBinding? = null

    val quoteViewModel: QuoteViewModel by viewModels { QuoteViewModel.Factory(securityId) }

    /** The order book follows [quoteViewModel]'s quote itself while this screen is started; created once, when a marketplace's security shows. */
    private val orderBookSection by lazy { OrderBookSection(this, quoteViewModel, null, null) }

    /** The analysis' recommendation and target price; a tap opens the whole analysis. */
    val equityAnalysisSection = EquityAnalysisRecommendationSection2 {
        viewModel.uiState.value?.equityAnalysis?.let { navigate(R.id.toEquityAnalysisFragment, bundleOf("equityAnalysisData" to it)) }
    }

    /** The share's coming dividends and its other events, filled once the security is known to be a share. */
    private val dividendsSection = CalendarEventSection(CalendarEventType.DIVIDEND)
    private val eventsSection = CalendarEventSection(CalendarEventType.EVENT)
    private var calendarViewModel: SecurityCalendarViewModel? = null

    private val exposuresViewModel: FundExposuresViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = FundExposuresViewModel(securityId) as T
        }
    }

    /** What the security holds (the bank gives holdings of a fund or an index only); "Visa fler" lists them all. */
    private val exposuresSection by lazy {
        FundExposuresSection(expanded = false) {
            navigate(
                R.id.toFundExposureFragment,
                bundleOf("instrumentId" to securityId, "instrumentName" to (viewModel.uiState.value?.security?.name ?: args.title.orEmpty()))
            )
        }
    }

    val tradesSection = TradesTableSection2(showSummary = true) {
        navigate(R.id.toTradesFragment, bundleOf("instrumentId" to securityId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentSecurityDetailsBinding.bind(view).also { this.binding = it }
        binding.toolbar.apply {
            title = args.title
            setNavigationIcon(R.drawable.oak_ic_arrow_back)
            setNavigationOnClickListener { requireActivity().finish() }
        }
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter

        quoteViewModel.viewData.observe(viewLifecycleOwner) { tradesSection.updateTrades(it?.quoteData) }
        exposuresViewModel.exposures.observe(viewLifecycleOwner) {
            exposuresSection.setExposures(viewModel.uiState.value?.security?.name ?: args.title.orEmpty(), it)
        }

        // What the comparison screen compares the security with, drawn in the graph once back.
        parentFragmentManager.setFragmentResultListener(CompareWithInstrumentsFragment.RESULT_KEY, viewLifecycleOwner) { _, result ->
            viewModel.compareWith(result.getStringArray(CompareWithInstrumentsFragment.RESULT_IDS)?.toList().orEmpty())
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar7.isVisible = state.isLoading
            state.security?.name?.let { binding.toolbar.title = it }
            state.security?.let { observeCalendar(it) }
            equityAnalysisSection.updateRecommendation(state.equityAnalysis)
            render(binding, adapter)
        }
        viewModel.comparison.observe(viewLifecycleOwner) { render(binding, adapter) }
    }

    private fun render(binding: FragmentSecurityDetailsBinding, adapter: GroupAdapter<GroupieViewHolder>) {
        val state = viewModel.uiState.value ?: return
        val comparison = viewModel.comparison.value.orEmpty()
        showGraph(binding, state.points, comparison)
        adapter.update(
            when {
                state.isError -> listOf(OakCopyTextItem(OakText(state.error ?: getString(R.string.security_details_error))))
                state.security != null -> buildItems(state.security, state.points, comparison)
                else -> emptyList()
            }
        )
    }

    override fun onDestroyView() {
        // The sections are the fragment's own and outlive its view: they let go of the view's adapter.
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.clear()
        binding = null
        calendarViewModel = null
        super.onDestroyView()
    }

    private fun buildItems(
        security: SecurityOverview,
        points: List<SecurityTimeSeries.Point>,
        comparison: List<SecurityDetailsViewModel.ComparedSeries>,
    ): List<Group> = buildList {
        val quote = security.quote
        add(
            OakOverviewSummaryItem(
                label = OakText(R.string.security_details_last_price),
                value = OakText(quote?.lastPrice.price(security.currency)),
                details = quote?.changeOneDay?.let { change ->
                    OakText(getString(R.string.security_details_change_today, change.signed(), quote.changeOneDayPct.signed()))
                }
            )
        )
        // The comparison with other securities (the graph's compare action): each one's development over the graph's year.
        if (points.isNotEmpty()) {
            val developments = (listOf(security.name.orEmpty() to points) + comparison.map { it.name.orEmpty() to it.points })
                .joinToString(" \u00b7 ") { (name, series) -> "$name ${development(series)}" }
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.security_details_compare)),
                    secondLineConfig = TextConfig(OakText(developments)).takeIf { comparison.isNotEmpty() },
                    onItemClick = {
                        navigate(
                            R.id.toCompareWithInstrumentsFragment,
                            CompareWithInstrumentsFragmentArgs(comparison.map { it.id }.toTypedArray(), security.name.orEmpty()).toBundle()
                        )
                    }
                )
            )
        }
        add(OakHeaderItem(OakText(R.string.security_details_quote_header)))
        add(row(R.string.security_details_day_high, quote?.dayHighPrice.price(security.currency)))
        add(row(R.string.security_details_day_low, quote?.dayLowPrice.price(security.currency)))
        add(row(R.string.security_details_marketplace, security.marketplace))
        add(row(R.string.security_details_isin, security.isin))
        add(row(R.string.security_details_updated, quote?.lastUpdatedTimestamp?.replace('T', ' ')))
        // Price alerts are set on what trades on a marketplace, not on a fund.
        if (security.instrumentType != MilliStreamInstrumentType.FUND.name) {
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.security_details_alerts)),
                    onItemClick = {
                        navigate(
                            R.id.toAlertsBottomSheetFragment,
                            bundleOf(
                                "instrumentId" to security.id,
                                "securityIdentifierForOrders" to args.securityIdentifierForOrders,
                                "securityName" to (security.name ?: args.title.orEmpty())
                            )
                        )
                    }
                )
            )
        }
        // Key figures are the company's, so only a share has them.
        if (security.instrumentType == MilliStreamInstrumentType.EQUITY.name) {
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.security_details_key_figures)),
                    onItemClick = {
                        navigate(R.id.toKeyFiguresBottomSheetFragment, bundleOf("securityId" to security.id))
                    }
                )
            )
        }
        add(equityAnalysisSection)
        add(exposuresSection)
        // A fund has no order book and no trades on a marketplace.
        if (security.instrumentType != MilliStreamInstrumentType.FUND.name) {
            add(orderBookSection)
            add(OakHeaderItem(OakText(R.string.overview_trades_title)))
            add(tradesSection)
        }
        // Only a share has a company's calendar.
        if (security.instrumentType == MilliStreamInstrumentType.EQUITY.name) {
            add(dividendsSection)
            add(eventsSection)
        }
    }

    /** The calendar of a share, asked of the bank once its type is known. */
    private fun observeCalendar(security: SecurityOverview) {
        if (calendarViewModel != null || security.instrumentType != MilliStreamInstrumentType.EQUITY.name) return
        val calendar = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SecurityCalendarViewModel(securityId, MilliStreamInstrumentType.EQUITY) as T
        })[SecurityCalendarViewModel::class.java]
        calendarViewModel = calendar
        calendar.viewData.observe(viewLifecycleOwner) {
            dividendsSection.buildCalendarRows(it.dividends)
            eventsSection.buildCalendarRows(it.events)
        }
    }

    private fun row(label: Int, value: String?) = OakListItem(
        firstLineConfig = TextConfig(OakText(label)),
        rightValueConfig = ValueConfig(OakText(value ?: "—")),
    )

    /**
     * The year's closing prices as a line; the graph is hidden while there are none. Compared with others, each line is
     * its development in percent since the year's first price, on the days of the security's own prices.
     */
    private fun showGraph(
        binding: FragmentSecurityDetailsBinding,
        points: List<SecurityTimeSeries.Point>,
        comparison: List<SecurityDetailsViewModel.ComparedSeries> = emptyList(),
    ) {
        val graph = binding.securityGraph
        graph.isVisible = points.isNotEmpty()
        if (points.isEmpty()) return
        val compared = comparison.isNotEmpty()
        val dataSet = LineDataSet(
            points.mapIndexed { index, point ->
                Entry(index.toFloat(), if (compared) percentSince(points.first().value, point.value) else point.value.toFloat())
            },
            viewModel.uiState.value?.security?.name.orEmpty()
        )
        dataSet.setColor(requireContext().getColor(R.color.chart_primary))
        dataSet.setLineWidth(2.5f)
        dataSet.setDrawValues(false)
        dataSet.setDrawCircles(false)
        val colors = listOf(R.color.chart_index, R.color.chart_secondary)
        val others = comparison.mapIndexed { n, series ->
            val first = series.points.firstOrNull()?.value
            val entries = points.mapIndexedNotNull { index, point ->
                val value = series.points.firstOrNull { it.date == point.date }?.value
                if (value == null || first == null) null else Entry(index.toFloat(), percentSince(first, value))
            }
            LineDataSet(entries, series.name.orEmpty()).apply {
                setColor(requireContext().getColor(colors[n % colors.size]))
                setLineWidth(2f)
                setDrawValues(false)
                setDrawCircles(false)
            }
        }
        graph.axisLeft.isEnabled = false
        // The x values are the points' places in the list; the axis shows their dates.
        graph.xAxis.position = XAxis.XAxisPosition.BOTTOM
        graph.xAxis.setLabelCount(3)
        graph.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = points.getOrNull(value.roundToInt())?.date.orEmpty()
        }
        graph.description.isEnabled = false
        graph.setData(LineData(dataSet, *others.toTypedArray()))
        graph.invalidate()
    }

    private fun percentSince(first: BigDecimal, value: BigDecimal): Float =
        if (first.signum() == 0) 0f else ((value.toDouble() / first.toDouble() - 1) * 100).toFloat()

    /** The development from the first price to the last, e.g. "+27,01 %". */
    private fun development(points: List<SecurityTimeSeries.Point>): String {
        val first = points.firstOrNull()?.value ?: return "\u2014"
        val last = points.last().value
        if (first.signum() == 0) return "\u2014"
        return last.subtract(first).multiply(BigDecimal(100)).divide(first, 2, java.math.RoundingMode.HALF_UP).signed() + " %"
    }

    /** A price with two decimals and its currency, e.g. "112,40 SEK". */
    private fun BigDecimal?.price(currency: String?): String =
        this?.let { Convert.toDecimalString(2, it.toDouble()) + (currency?.let { c -> " $c" } ?: "") } ?: "—"

    private fun BigDecimal?.signed(): String =
        this?.let { (if (it.signum() > 0) "+" else "") + Convert.toDecimalString(2, it.toDouble()) } ?: "—"
}
