package se.belleto.calritix.feature.savingsinvestments.globalsearch.model

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** The state the search screen of one [se.belleto.calritix.feature.savingsinvestments.globalsearch.GlobalSearchActivity] keeps. */
class GlobalSearchDataCache {
    val userDataCache = UserDataCache()
    val requestCache = RequestCache()
    val globalSearchHistoryLogic = GlobalSearchHistoryLogic()

    class UserDataCache {
        /** What the customer has typed in the search field. */
        val searchQueryLiveData = MutableLiveData<CharSequence>()

        /** The result groups (kinds of instrument) the customer has asked to see all of. */
        val expandedGroups = MutableLiveData<Set<String>>(emptySet())
    }

    class RequestCache {
        /** The bank's answer to the current query; null while the query is too short to search. */
        val searchRequest = AsyncRequestLiveData<GlobalSearchResponse>()
        val requests: List<AsyncRequestLiveData<*>> = listOf(searchRequest)
    }

    class GlobalSearchHistoryLogic {
        /** Whether the bank found nothing for the last query. */
        val results = MutableLiveData<Boolean>()

        /** The search history as last read. */
        val items = MutableLiveData<List<SearchResultItem>>(emptyList())

        fun reload() {
            items.value = SearchHistory.globalSearchHistoryItems()
        }
    }
}

private const val KEY = "globalSearch"

/** The search state of this activity; null without an activity. */
fun FragmentActivity?.getGlobalSearchDataCache(): GlobalSearchDataCache? = this?.let {
    ActivityScopedSingletonManager.getCacheSet(it)?.singletons?.getOrPut(KEY) { GlobalSearchDataCache() } as? GlobalSearchDataCache
}
