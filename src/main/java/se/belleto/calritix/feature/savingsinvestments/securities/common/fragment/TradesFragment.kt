/*
 * Shows the trades for one instrument as a table on a toolbar screen with pull-to-refresh.
 * TradesViewModel is built from the instrumentId navigation argument. Whenever its viewData emits
 * a non-null value, the fragment builds an optional summary row, a header and one row per trade,
 * replaces the contents of a single TradesTableSection2 with them, and scrolls to the top. The
 * view binding is held only between onViewCreated and onDestroyView, so progress and refresh calls
 * touch views only while a view exists. Each lifecycle callback reports to
 * InstrumentationCallbacks before delegating to super.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.TradesTableSection2
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.TradesViewModel
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.formatMediumTimeOrDash
import se.belleto.calritix.savingsinvestments.utils.labelWithValue
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

class TradesFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Null outside the view lifetime. Every use goes through safe calls, so calls made while no
     * view exists do nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val navArgs: TradesFragmentArgs by navArgs()
    val viewModel by viewModels<TradesViewModel> {
        // The view model is built from the navigation argument instrumentId. The args are read
        // only on first access to viewModel.
        viewModelFactory { initializer { TradesViewModel(navArgs.instrumentId) } }
    }

    /**
     * Created once per fragment instance, so it outlives view recreation and is added to each new
     * adapter. Its contents are replaced wholesale on every update.
     */
    private val section = TradesTableSection2()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.overview_trades_title)) { findNavController().navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(section)
        observeViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            OakItemDecoration.Builder(requireContext())
                .apply {
                    addLayout(R.layout.oak_table_header_item)
                }
                .decoration
        )
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        // Stored only after setup is complete, so the field always points to a fully configured
        // view. The viewData observer below reads it through this.binding.
        this.binding = binding

        // Null emissions are ignored, which leaves the previous table in place.
        viewModel.viewData.observe(viewLifecycleOwner) { viewData ->
            if (viewData != null) {
                updateSection(
                    buildSummaryListData(viewData),
                    buildDetailsListData(viewData),
                )
                // Runs after every update, so a refresh always shows the summary row first.
                this.binding?.recyclerView?.scrollToPosition(0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
        // Hiding progress also stops the swipe-refresh spinner. A pull-to-refresh started at line
        // in onViewCreated therefore ends when loading ends.
        if (!visible) {
            binding?.swipeRefresh?.setRefreshing(false)
        }
    }

    override fun refreshData() {
        // Only an explicit true skips the call. A null loading value counts as idle and triggers a
        // refresh.
        if (viewModel.loading.value != true) {
            viewModel.refresh()
        }
    }

    /**
     * Summary rows go first, then the detail items, and the combined list replaces the section's
     * contents. For example, with two trades the section gets the VWAP row, the header and two
     * trade rows, which is four items in total.
     */
    private fun updateSection(
        summaryRows: List<OakTableRowItem>,
        tableItems: List<Item<*>>,
    ) {
        val items = mutableListOf<Item<*>>()
        items += summaryRows
        items += tableItems
        section.update(items, true)
    }

    private fun buildSummaryListData(viewData: TradesViewModel.ViewData) : List<OakTableRowItem> {
        val trades = viewData.trades
        // The VWAP row appears only when there is at least one trade. With none, the details show
        // the no-trades message instead.
        if (trades.isNotEmpty()) {
            return listOf(createVWAPRow(viewData))
        }
        return emptyList()
    }

    private fun buildDetailsListData(viewData: TradesViewModel.ViewData) : List<Item<*>> {
        val tradesCount = viewData.trades.size
        val tradesList = mutableListOf<Item<*>>()
        // The header is added in both branches, so an empty list still shows column titles above
        // the message.
        tradesList.add(OakTableHeaderItem(TradesTableSection2.createRowConfig(
            OakText(R.string.overview_trades_price_column_text),
            OakText(R.string.overview_trades_quantity_column_text),
            OakText(R.string.overview_trades_buyer_column_text),
            OakText(R.string.overview_trades_seller_column_text),
            OakText(R.string.overview_trades_time_column_text)
        )))
        if (tradesCount == 0) {
            val trades = OakText(R.string.overview_trades_no_trades_available_text)
            // In the empty case, a spacer and the explanation text follow the header, and no trade
            // rows are added.
            tradesList.addAll(listOf(OakSpaceItem(), OakExplanationCopyItem(text = trades)))
        } else {
            viewData.trades.forEachIndexed { i, trade ->
                val price = trade.price?.formatDecimal(null)
                // A missing buyer or seller is shown as a dash placeholder. Row ids depend only on
                // position, so the row at index i keeps its id across refreshes even when a
                // different trade lands there.
                tradesList.add(
                    OakTableRowItem(
                        tableRowConfig = TradesTableSection2.createRowConfig(
                            OakText(price),
                            OakText(trade.quantity.toString()),
                            OakText(trade.buyer ?: "\u2014"),
                            OakText(trade.seller ?: "\u2014"),
                            OakText(trade.time.formatMediumTimeOrDash()),
                        ),
                        // Stable id from the section, the row layout and the row position
                        itemId = Objects.hash(TradesTableSection2::class.simpleName, R.layout.oak_table_row_item, i).toLong(),
                    )
                )
            }
        }
        return tradesList
    }

    /**
     * Builds three columns: the volume-weighted average price, the total quantity and the total
     * turnover, with the last one aligned to END. Its id uses the fixed string createVWAPRow in
     * place of an index, so it stays the same across updates.
     */
    private fun createVWAPRow(viewData: TradesViewModel.ViewData) = OakTableRowItem(
        tableRowConfig = TableRowConfig(
            columns = listOf(
                ColumnConfig(OakText(labelWithValue(ResourcesUtil.getString(R.string.overview_trades_volume_weighted_average_price), viewData.vwap))),
                ColumnConfig(OakText(labelWithValue(ResourcesUtil.getString(R.string.sni_generic_label_quantity), viewData.totalQuantity))),
                ColumnConfig(OakText(labelWithValue(ResourcesUtil.getString(R.string.overview_trades_turnover), viewData.totalTurnover)), horizontalAlignment = Gravity.END)
            )
        ),
        itemId = Objects.hash(TradesTableSection2::class.simpleName, R.layout.oak_table_row_item, "createVWAPRow").toLong(),
    )

    override fun onStart() {
        // Each lifecycle override passes this fragment and a per-callback code to
        // InstrumentationCallbacks before running the superclass method.
        InstrumentationCallbacks.m(this, 0x0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 0x3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 0x2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 0x1)
        super.onStop()
    }
}
