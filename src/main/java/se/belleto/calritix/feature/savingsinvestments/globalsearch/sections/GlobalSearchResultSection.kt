/*
 * Turns the search request's result and the set of expanded groups into list rows. bind subscribes
 * refresh to both LiveData values, and each change rebuilds the whole section through update. An
 * error shows a single error row. A success is split into securities and funds by isFund, and each
 * group that has any instruments gets a header and its rows. Clicks leave only through the two
 * listener fields, which the owner sets; a group name passed to headerClickListener shows that
 * group in full once it is in expandedGroups.
 */
package se.belleto.calritix.feature.savingsinvestments.globalsearch.sections

import androidx.lifecycle.Observer
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchDataCache
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchResultItem
import se.belleto.calritix.lib.asyncviewmodel.ui.listitems.TdeGeneralErrorListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The bank's answer to the query: the securities, then the funds, the first [LIMIT] of each unless
 * the customer has asked to see all of that kind (the header's action, [headerClickListener]).
 */
class GlobalSearchResultSection : Section() {
    /**
     * Called with the tapped instrument; read at click time, so setting it after a refresh still
     * takes effect.
     */
    var itemClickListener: ((SearchResultItem) -> Unit)? = null
    /**
     * Called with SECURITIES or FUNDS when that group's show-all action is tapped.
     */
    var headerClickListener: ((String) -> Unit)? = null

    private var dataCache: GlobalSearchDataCache? = null
    /**
     * One observer instance, so bind can remove exactly what it added.
     */
    private val observer = Observer<Any?> { refresh() }

    /**
     * Moves both observers from the previous cache to the new one. observeForever is not tied to a
     * lifecycle, so without the removal an old cache would keep refreshing this section; binding
     * null just detaches.
     */
    fun bind(dataCache: GlobalSearchDataCache?) {
        this.dataCache?.let {
            it.requestCache.searchRequest.removeObserver(observer)
            it.userDataCache.expandedGroups.removeObserver(observer)
        }
        this.dataCache = dataCache
        dataCache?.requestCache?.searchRequest?.observeForever(observer)
        dataCache?.userDataCache?.expandedGroups?.observeForever(observer)
    }

    private fun refresh() {
        val request = dataCache?.requestCache?.searchRequest
        val result = request?.value
        if (result is RepoResult.Error) {
            update(listOf(TdeGeneralErrorListItem(listOf(request))))
            return
        }
        // A null or still-pending result gives no groups, so the section updates to nothing.
        val found = (result as? RepoResult.Success)?.data?.instruments.orEmpty().groupBy { if (it.isFund()) FUNDS else SECURITIES }
        val expanded = dataCache?.userDataCache?.expandedGroups?.value.orEmpty()
        val items = mutableListOf<Group>()
        // The order of this list sets the display order: securities above funds.
        for ((group, title) in listOf(SECURITIES to R.string.p18_global_search_securities, FUNDS to R.string.p18_global_search_funds)) {
            val instruments = found[group].orEmpty()
            if (instruments.isEmpty()) continue
            // Example: seven securities, SECURITIES not expanded, give a header with the show-all
            // action and the first five rows; four securities give a plain header and all four.
            val showAll = group in expanded || instruments.size <= LIMIT
            items += if (showAll) {
                OakHeaderItem(OakText(title))
            } else {
                OakHeaderActionItem(OakText(title), OakText(R.string.generic_show_all), onClickListener = { headerClickListener?.invoke(group) })
            }
            items += (if (showAll) instruments else instruments.take(LIMIT)).map { it.toListItem { item -> itemClickListener?.invoke(item) } }
        }
        update(items)
    }

    companion object {
        const val LIMIT = 5
        const val SECURITIES = "SECURITIES"
        const val FUNDS = "FUNDS"
    }
}

/** The row of an instrument: its name over its short name (a fund's company). */
internal fun SearchResultItem.toListItem(onClick: (SearchResultItem) -> Unit) = OakListItem(
    firstLineConfig = TextConfig(OakText(name.orEmpty())),
    secondLineConfig = shortName?.let { TextConfig(OakText(it)) },
    onItemClick = { onClick(this) },
)
