package se.belleto.calritix.feature.savingsinvestments.globalsearch.model

import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/** The search of securities and funds: asks the bank for the query of the [GlobalSearchDataCache] and opens what is picked. */
class GlobalSearchViewModel : AsyncRetroFitViewModel() {

    private val service = createService(GlobalSearchService::class.java)
    private var dataCache: GlobalSearchDataCache? = null

    fun setDataCache(dataCache: GlobalSearchDataCache?) {
        this.dataCache = dataCache
    }

    /** Searches the current query; a query too short to search clears the results. */
    fun loadData() {
        val cache = dataCache ?: return
        val query = cache.userDataCache.searchQueryLiveData.value?.toString()?.trim().orEmpty()
        cache.globalSearchHistoryLogic.results.value = false
        if (query.length < 2) {
            cache.requestCache.searchRequest.reset()
            return
        }
        launchRequest(cache.requestCache.searchRequest, onResult = {
            // An answer to a query the customer has since changed is not the one shown.
            if (cache.userDataCache.searchQueryLiveData.value?.toString()?.trim() == query) globalSearchComplete(cache)
        }) { service.search(query) }
    }

    /** Notes whether the bank found nothing for the query. */
    fun globalSearchComplete(dataCache: GlobalSearchDataCache?) {
        val result = dataCache?.requestCache?.searchRequest?.value ?: return
        dataCache.globalSearchHistoryLogic.results.value =
            result is RepoResult.Success && result.data?.instruments.isNullOrEmpty()
    }

    fun setSearchHistory(items: List<SearchResultItem>) {
        dataCache?.globalSearchHistoryLogic?.items?.value = items
    }

    /** Shows all the results of the kind [group]. */
    fun searchHeaderClicked(group: String) {
        val expanded = dataCache?.userDataCache?.expandedGroups ?: return
        expanded.value = expanded.value.orEmpty() + group
    }

    /** Keeps [item] in the search history and opens it: a fund's page, or a security's details. */
    fun searchItemClicked(item: SearchResultItem) {
        val context = ApplicationContext.instance ?: return
        val id = item.id ?: return
        SearchHistory.add(item)
        dataCache?.globalSearchHistoryLogic?.reload()
        val intent = if (item.isFund()) {
            Navigator.createIntent(context, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
                .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", item.isin ?: id)
                .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", item.name)
        } else {
            SavingsInvestmentsNavigation.securityDetailsIntent(context)
                .putExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID, id)
                .putExtra(SecurityDetailsActivity.EXTRA_TITLE, item.name)
                .putExtra(SecurityDetailsActivity.EXTRA_SHORT_NAME, item.shortName)
                .putExtra(SecurityDetailsActivity.EXTRA_INSTRUMENT_TYPE,
                    MilliStreamInstrumentType.entries.firstOrNull { it.name == item.instrumentType } ?: MilliStreamInstrumentType.UNKNOWN)
                .putExtra(SecurityDetailsActivity.EXTRA_FLOW_SOURCE, "global-search")
        }
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
