/*
 * Runs the free-text fund search screen: the superclass calls the search hooks and reads the query
 * LiveData, which comes from the activity-wide data cache. onLoadSearchData sends a new search
 * only when the typed query differs from the last applied one. The view model and data cache are
 * looked up in onViewCreated. Until then, each hook does nothing through its safe calls. Results
 * flow from the cache's searchResults into the one result section the adapter holds.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.search

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.DelegatingAction
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.common.extensions.triggerBackPress
import se.belleto.calritix.feature.savingsinvestments.components.search.RecyclerWithSearchFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.resetRequests
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.utils.OakText

internal class FundSearchFragment : RecyclerWithSearchFragment() {

    /**
     * Null until onViewCreated assigns it, like dataCache below, so each use goes through a safe
     * call.
     */
    var viewModel: FundMarketDetailsViewModel? = null
    var dataCache: FundMarketDetailsDataCache? = null

    val resultSection: FundSearchResultSection = FundSearchResultSection()

    /**
     * Added once at construction, before any view exists, so the adapter holds this one section
     * for the fragment's lifetime.
     */
    init {
        adapter.run {

            add(resultSection)
        }
    }

    /**
     * Returns null before onViewCreated has set dataCache.
     */
    override fun getSearchQueryLiveData(): MutableLiveData<*>? = dataCache?.searchQuery

    override fun onSearchStarted() {

        // Stale request state is cleared as a search starts; the screen stays open for it.
        dataCache?.requests.resetRequests()
    }

    override fun onSearchCollapsed() {

        // Requests are reset before the back press, so the cached request state is cleared as the
        // screen is left.
        dataCache?.requests.resetRequests()

        triggerBackPress()
    }

    override fun onLoadSearchData() {

        // A value that is not a String reads as null, so two null or non-String values count as
        // the same search and nothing is sent.
        val currentQuery = dataCache?.searchQuery?.value as? String
        val appliedQuery = dataCache?.appliedQuery?.value as? String

        val isSameSearch = (currentQuery == appliedQuery)

        if (!isSameSearch) {
            // A query under two characters, null included through orEmpty, clears the search
            // request's value, and the request is still executed below; "a" has length 1 and takes
            // this path, "ab" does not.
            if (currentQuery.orEmpty().length < 2) {
                dataCache?.searchRequest?.value = null
            }

            // The query is recorded before executing, so a repeated call with unchanged text is
            // skipped by the check above.
            dataCache?.appliedQuery?.value = currentQuery

            dataCache?.searchRequest?.executeRequest()

            viewModel?.reset()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewModel
        viewModel = view.obtainViewModel()

        // dataCache
        dataCache = activity.obtainDataCache()

        /**
         * ViewModel
         */
        bindLoadingIndicator(viewModel)

        observeRequestsCompletion(dataCache?.requests, CacheActionHandler(this, 1), null)

        /**
         * Views
         */
        setupToolbarTitle(OakText(R.string.sni_chart_comparison_fund_compare_with_fund))
        disableSwipeRefresh()

        observeNoMatches(dataCache?.noMatches)

        /**
         * Setup of RecyclerView
         */
        resultSection.resetAndAddFunds(
            fundsLiveData = dataCache?.searchResults,
            fundClickAction = DelegatingAction(this, 20)
        )
    }
}
