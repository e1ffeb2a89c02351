/*
 * Fund search page. It shares the trading view model and data cache with the other trading
 * screens. The query LiveData feeds loadSearchData, which starts a search through the view model,
 * and results come back through tradingLogic into a result section; picking a fund or any change
 * to the fund selection cancels pending requests and goes back. Search completion and search
 * errors both call loadSearchData again, so a query typed while a request was running is applied
 * afterwards.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.common.extensions.triggerBackPress
import se.belleto.calritix.feature.savingsinvestments.components.search.RecyclerWithSearchFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.search.FundSearchResultSection
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.cancelRequests
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.utils.OakText

class FundSearchFragment : RecyclerWithSearchFragment() {
    private var viewModel: FundTradingViewModel? = null

    private var dataCache: FundTradingDataCache? = null

    /**
     * Added once in init, when the fragment is constructed, rather than on each onViewCreated.
     */
    private val searchResultSection = FundSearchResultSection()

    init {
        adapter.add(searchResultSection)
    }

    /**
     * Null until onViewCreated has set dataCache.
     */
    override fun getSearchQueryLiveData(): MutableLiveData<CharSequence>? = dataCache?.userDataCache?.searchQuery

    /**
     * Acts only when the live query differs from the last applied one, so the completion and error
     * observers below can rerun it without looping.
     */
    override fun loadSearchData() {
        val query = dataCache?.userDataCache?.searchQuery?.value
        val previousQuery = dataCache?.userDataCache?.appliedSearchQuery?.value

        if (previousQuery != query) {
            // A query under two characters clears the previous results, and a null query counts as
            // length -1, so it clears them too; for example "a" clears and "ab" does not.
            if ((query?.length ?: -1) < 2)
                dataCache?.requestCache?.searchRequest?.value = null

            // The applied query is recorded before the request is reset and loaded, so the next
            // comparison sees it.
            dataCache?.userDataCache?.appliedSearchQuery?.value = query
            dataCache?.requestCache?.searchRequest?.reset()
            viewModel?.loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = obtainFundTradingViewModel()
        dataCache = activity.obtainFundTradingDataCache()

        bindLoadingIndicator(viewModel)
        // Watches every request in the cache, not only the search request.
        observeRequestsCompletion(dataCache?.requestCache?.requests, {}, null)

        setupToolbarTitle(OakText(R.string.sni_chart_comparison_fund_compare_with_fund))

        disableSwipeRefresh()

        observeNoMatches(dataCache?.tradingLogic?.noMatchesLiveData)

        searchResultSection.observeResults(
            dataCache?.tradingLogic?.resultsLiveData,
            {
                dataCache?.tradingLogic?.selectFund(it)
                triggerBackPress()
            }
        )

        // Observed with the view lifecycle, so each observer is removed when the view is destroyed.
        dataCache?.userDataCache?.fundSelection?.observe(
            viewLifecycleOwner,
            Observer {
                // Any new fund selection, whether made on this page or elsewhere, stops pending
                // searches and returns.
                cancelRequests()
                triggerBackPress()
            }
        )

        dataCache?.requestCache?.searchFinished?.observe(
            viewLifecycleOwner,
            Observer { loadSearchData() }
        )

        dataCache?.requestCache?.searchError?.observe(
            viewLifecycleOwner,
            Observer { loadSearchData() }
        )
    }

    /**
     * Starting the search cancels pending requests; collapsing it also cancels them before going back.
     */
    override fun onSearchStarted() {
        cancelRequests()
    }

    override fun onSearchCollapsed() {
        cancelRequests()
        // The search also collapses as the page is left (a fund picked): going back then would leave the start page too.
        if (!isRemoving) triggerBackPress()
    }

    /**
     * The list may be null here, so the cancelRequests extension takes a nullable receiver.
     */
    private fun cancelRequests() {
        dataCache?.requestCache?.requests.cancelRequests()
    }
}
