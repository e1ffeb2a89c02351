/*
 * A search screen for securities and funds built on RecyclerWithSearchFragment. It holds a result
 * section and a history section that are added to the adapter at construction. The ViewModel, the
 * data cache and the section bindings are connected only in onViewCreated, so the callbacks set
 * earlier read them lazily and do nothing while they are null. Request completion is forwarded to
 * the ViewModel. Clearing history goes through a confirmation dialog whose answer comes back as a
 * fragment result. Collapsing the search either cancels requests and goes back, or only collapses
 * history, depending on the history section's keepQuery.
 */
package se.belleto.calritix.feature.savingsinvestments.globalsearch

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.common.extensions.triggerBackPress
import se.belleto.calritix.feature.savingsinvestments.components.search.RecyclerWithSearchFragment
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchDataCache
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchViewModel
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchHistory
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchResultItem
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.getGlobalSearchDataCache
import se.belleto.calritix.feature.savingsinvestments.globalsearch.sections.GlobalSearchResultSection
import se.belleto.calritix.feature.savingsinvestments.globalsearch.sections.SearchHistorySection
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.asyncviewmodel.model.cancelRequests
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.utils.OakText

class GlobalSearchFragment : RecyclerWithSearchFragment() {
    /**
     * Stays null until onViewCreated, and stays null if the fragment has no activity then.
     */
    internal var viewModel: GlobalSearchViewModel? = null
    internal var dataCache: GlobalSearchDataCache? = null
    internal val resultSection = GlobalSearchResultSection()
    internal val historySection = SearchHistorySection(
        ::searchHistoryChanged,
        ::onClearSearchHistoryClicked,
        ::historyItemClicked
    )

    init {
        // The order of the adds puts the result section before the history section in the list.
        adapter.add(this.resultSection)
        adapter.add(this.historySection)
        // These lambdas read viewModel at click time, so they can be set in init before it exists;
        // a click while it is null is ignored.
        this.resultSection.itemClickListener = { viewModel?.searchItemClicked(it) }
        this.resultSection.headerClickListener = { viewModel?.searchHeaderClicked(it) }
        // The empty sticky header layout appears in both the header list and the table header
        // list.
        headerLayoutIds.addAll(listOf(R.layout.oak_header_action_layout, R.layout.item_empty_sticky_header))
        chipLayoutIds.add(R.layout.item_chip_group)
        tableHeaderLayoutIds.addAll(listOf(R.layout.oak_table_header_item, R.layout.item_empty_sticky_header))
    }

    /**
     * Also passed to the history section as its change callback, and called after history is
     * cleared.
     */
    private fun searchHistoryChanged() {
        dataCache?.globalSearchHistoryLogic?.reload()
    }

    private fun historyItemClicked(item: SearchResultItem) {
        viewModel?.searchItemClicked(item)
    }

    private fun onClearSearchHistoryClicked() {
        // The dialog's request key and fragment tag are the same string. The answer is received by
        // the listener that onViewCreated registers on the same parentFragmentManager.
        AlertDialogFragment.newInstance(
            OakText(R.string.sni_global_search_history_clear_all_question_text_header),
            OakText(R.string.sni_global_search_history_clear_all_confirmation_text),
            OakText(R.string.generic_remove),
            OakText(R.string.generic_cancel),
            "CLEAR_SEARCH_HISTORY_DIALOG"
        ).show(parentFragmentManager, "CLEAR_SEARCH_HISTORY_DIALOG")
    }

    override fun getMinQueryLength(): Int {
        return 2
    }

    override fun getQueryHintRes(): Int {
        return R.string.sni_global_search_securities_and_funds_hint
    }

    override fun getSearchPromptRes(): Int {
        return R.string.sni_global_search_securities_and_funds
    }

    override fun getSearchQueryLiveData(): MutableLiveData<CharSequence>? {
        return dataCache?.userDataCache?.searchQueryLiveData
    }

    override fun expandSearchOnStart(): Boolean {
        return true
    }

    override fun keepsQueryOnCollapse(): Boolean {
        return historySection.keepQuery
    }

    override fun loadSearchData() {
        // The history is reloaded before the result data loads.
        dataCache?.globalSearchHistoryLogic?.reload()
        viewModel?.loadData()
    }

    override fun onResume() {
        super.onResume()
        // Only non-empty history is pushed. When history is empty, the ViewModel keeps whatever it
        // was last given.
        val historyItems = SearchHistory.globalSearchHistoryItems()
        if (!historyItems.isEmpty()) {
            viewModel?.setSearchHistory(historyItems)
        }
    }

    override fun onSearchCollapsed() {
        // Pending requests are cancelled before the back press leaves the screen.
        dataCache?.requestCache?.requests?.cancelRequests()
        triggerBackPress()
    }

    override fun onSearchCollapsedKeepingQuery() {
        // When the query is kept, only the history section collapses, and no requests are
        // cancelled.
        historySection.setExpanded(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentActivity = this.activity
        this.viewModel = if (fragmentActivity != null) {
            // The ViewModel is scoped to the activity, so it outlives this view. Its data cache is
            // set again every time the view is created.
            ViewModelProvider(fragmentActivity)[GlobalSearchViewModel::class].apply {
                setDataCache(fragmentActivity.getGlobalSearchDataCache())
            }
        } else {
            null
        }
        this.dataCache = this.activity.getGlobalSearchDataCache()
        this.bindLoadingIndicator(this.viewModel)
        // Once the cached requests complete, the ViewModel is told to finish the search with the
        // current cache.
        this.observeRequestsCompletion(dataCache?.requestCache?.requests, null) {
            viewModel?.globalSearchComplete(dataCache)
        }
        this.setupToolbarTitle(OakText(R.string.generic_search))
        this.disableSwipeRefresh()
        // Any result other than a positive click, such as cancel, leaves the history untouched.
        this.parentFragmentManager.setFragmentResultListener("CLEAR_SEARCH_HISTORY_DIALOG", this) { _, result ->
            if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
                SearchHistory.clear()
                searchHistoryChanged()
            }
        }
        // The no-match state is observed on the history logic's results.
        this.observeNoMatches(dataCache?.globalSearchHistoryLogic?.results)
        this.resultSection.bind(this.dataCache)
        this.historySection.bind(this.dataCache)
        // The screen is tracked each time the view is created, recreations included.
        Analytics.trackScreen("savings-investments/global-search")
    }
}
