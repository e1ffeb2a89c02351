/*
 * Shows a fund list as a RecyclerView whose rows come from FundListAdapter and its sections, which
 * this view refreshes from each emitted FundListViewModel state. Adapter callbacks for search text
 * and sorting go to the view model, and the other callbacks go to the listeners handed to bind.
 * bind must run before any adapter callback or state collection, because the view model and every
 * listener are lateinit. Collection starts from bind and runs only while the view's lifecycle
 * owner is at least STARTED. Scrolling or dragging the list hides the software keyboard.
 */
package se.belleto.calritix.feature.fundList.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.fundList.ui.adapter.FundListAdapter
import se.belleto.calritix.feature.fundList.ui.uistate.FundListUiState
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortDirection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortProperty
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

class FundListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), LifecycleObserver {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private lateinit var viewModel: FundListViewModel
    private lateinit var sortMethodSelectedListener: () -> Unit
    private lateinit var fundItemClickedListener: (String?, String, String?, Int, String) -> Unit
    private lateinit var fundItemSelectedListener: (String?, String, String?, Int, Boolean) -> Unit
    private lateinit var filterButtonClickedListener: () -> Unit
    private lateinit var riskTextDismissedListener: () -> Unit

    /**
     * Created when the view is constructed, with method references that read the lateinit
     * listeners only when invoked; a callback firing before bind throws
     * UninitializedPropertyAccessException.
     */
    var fundListAdapter: FundListAdapter = FundListAdapter(this::onRiskTextDismissed, this::onSearchInputChanged, this::onSortMethodSelected, this::onFundItemClicked, this::onFundItemSelected, this::onFilterButtonClicked)

    init {
        // Set in init so the layout manager already exists when bind assigns the adapter.
        setLayoutManager(LinearLayoutManager(context))
        setupScrollListener()
    }

    fun bind(
        viewModel: FundListViewModel,
        onSortMethodSelected: () -> Unit,
        onFundItemClicked: (String?, String, String?, Int, String) -> Unit,
        onFundItemSelected: (String?, String, String?, Int, Boolean) -> Unit,
        onFilterButtonClicked: () -> Unit,
        onRiskTextDismissed: () -> Unit
    ) {
        this.viewModel = viewModel
        this.sortMethodSelectedListener = onSortMethodSelected
        this.fundItemClickedListener = onFundItemClicked
        this.fundItemSelectedListener = onFundItemSelected
        this.filterButtonClickedListener = onFilterButtonClicked
        this.riskTextDismissedListener = onRiskTextDismissed

        adapter = fundListAdapter

        // The table header layout is registered with the decoration, and each listed layout is
        // passed as a view type for the decoration to ignore.
        val builder = OakItemDecoration.Builder(context)
        builder.addLayout(R.layout.oak_table_header_item)
        builder.addIgnoreItemViewType(R.layout.oak_page_title_layout)
        builder.addIgnoreItemViewType(R.layout.oak_attention_large_item)
        builder.addIgnoreItemViewType(R.layout.oak_sort_filter_toolbar_item)
        builder.addIgnoreItemViewType(R.layout.oak_search_feedback_item)
        builder.addIgnoreItemViewType(R.layout.oak_table_header_item)
        builder.addIgnoreItemViewType(R.layout.oak_list_item)
        addItemDecoration(builder.decoration)

        // A zero change duration turns off the cross-fade on rebound rows, which would otherwise
        // play on every state emission, such as one per search keystroke.
        itemAnimator?.changeDuration = 0

        // Must follow the viewModel assignment above, because the collector reads
        // viewModel.uiState.
        setupObserver()
    }

    private fun setupScrollListener() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a user drag hides the keyboard here; flinging and settling states do not.
                if (newState == SCROLL_STATE_DRAGGING) {
                    SoftwareKeyboardUtil.hideKeyboard(this@FundListView)
                }
            }
        })
    }

    private fun setupObserver() {
        // Null when the view has no lifecycle owner in its tree, for example before attachment;
        // the safe calls then launch nothing and no state is ever collected.
        val lifecycleOwner = findViewTreeLifecycleOwner()

        lifecycleOwner?.lifecycleScope?.launch {
            // The collection is cancelled when the owner drops below STARTED and restarted from
            // the current uiState each time it is STARTED again.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(ObserverCollector(this@FundListView))
            }
        }
    }

    private fun onRiskTextDismissed() {
        riskTextDismissedListener()
    }

    private fun onSearchInputChanged(searchText: String) {
        viewModel.onSearchInputChanged(searchText)
    }

    /**
     * The view model is updated first so its new sort is in place before the outer listener runs.
     */
    private fun onSortMethodSelected(direction: SortDirection, property: SortProperty) {
        viewModel.onSortMethodSelected(direction, property)
        sortMethodSelectedListener()
    }

    private fun onFundItemClicked(fundCode: String?, fundName: String, fundIsin: String?, position: Int, label: String) {
        fundItemClickedListener(fundCode, fundName, fundIsin, position, label)
    }

    private fun onFundItemSelected(fundCode: String?, fundName: String, fundIsin: String?, position: Int, isSelected: Boolean) {
        fundItemSelectedListener(fundCode, fundName, fundIsin, position, isSelected)
    }

    private fun onFilterButtonClicked() {
        filterButtonClickedListener()
    }

    /**
     * Vertical scroll changes also hide the keyboard: with t = 120 and oldt = 100, dy is 20 and
     * the keyboard hides, while a horizontal-only change gives dy = 0 and leaves it open.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val dy = t - oldt
        if (dy != 0) {
            SoftwareKeyboardUtil.hideKeyboard(this)
        }
    }

    /**
     * Although generic, it casts every value to FundListUiState, so collecting any other type
     * throws ClassCastException.
     */
    private class ObserverCollector<T>(private val view: FundListView) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val fundState = value as FundListUiState
            // Only an active state updates the list sections
            if (fundState.isActive) {
                val isInFlow = fundState.isActive

                // Each section is refreshed from the same state, in display order: risk info,
                // search text, sort and filter toolbar, heading, table header and fund rows.
                view.fundListAdapter.riskInfoSection.updateRiskInfo(
                    riskTitleRes = fundState.riskTitleRes,
                    riskMessageRes = fundState.riskMessageRes,
                    showRiskInfo = fundState.showRiskInfo
                )

                view.fundListAdapter.searchSection.updateSearchText(fundState.filterData.searchText)

                // The whole filterData is passed as the filters alongside its own sort direction
                // and property.
                view.fundListAdapter.sortAndFilterSection.updateSortAndFilterItem(
                    direction = fundState.filterData.sortDirection,
                    property = fundState.filterData.sortProperty,
                    filters = fundState.filterData,
                    isInFlow = isInFlow
                )

                if (isInFlow) {
                    view.fundListAdapter.headingSection.updateLabelText()
                } else {
                    view.fundListAdapter.headingSection.clear()
                }

                if (isInFlow) {
                    // Builds a double-height spacer followed by a header row with four columns:
                    // three-month percent, five-year percent, total fee percent and risk class.
                    view.fundListAdapter.tableHeaderSection.update(
                        buildList {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakTableHeaderItem(
                                    TableRowConfig(
                                        listOf(
                                            ColumnConfig(OakText(R.string.fund_list_three_months_percent)),
                                            ColumnConfig(OakText(R.string.fund_list_five_years_percent)),
                                            ColumnConfig(OakText(R.string.fund_list_total_fee_percent)),
                                            ColumnConfig(OakText(R.string.fund_list_risk_class))
                                        )
                                    )
                                )
                            )
                        },
                        true
                    )
                } else {
                    view.fundListAdapter.tableHeaderSection.clear()
                }

                // Rows are rebuilt from the fund items, marked against the selected fund codes and
                // shaped by the current filter data.
                view.fundListAdapter.fundSection.updateItems(
                    data = fundState.filterData,
                    selectedFunds = fundState.selectedFundCodes,
                    items = fundState.fundItems
                )
            }
        }
    }
}
