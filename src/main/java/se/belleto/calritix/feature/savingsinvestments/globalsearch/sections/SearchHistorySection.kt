package se.belleto.calritix.feature.savingsinvestments.globalsearch.sections

import androidx.lifecycle.Observer
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchDataCache
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchResultItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The instruments opened from the search before, shown while no query is searched: the latest
 * [COLLAPSED_SIZE], or all once expanded (then the search field's collapse only collapses the
 * history again, [keepQuery]). The header's "Rensa" asks to clear the history ([onClearClicked]).
 */
class SearchHistorySection(
    val onHistoryChanged: () -> Unit,
    private val onClearClicked: () -> Unit,
    val onItemClick: (SearchResultItem) -> Unit,
) : Section() {
    private var dataCache: GlobalSearchDataCache? = null
    private var expanded = false
    private val observer = Observer<Any?> { refresh() }

    /** Whether collapsing the search field keeps the query (true while the whole history shows). */
    val keepQuery: Boolean get() = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        refresh()
    }

    fun bind(dataCache: GlobalSearchDataCache?) {
        this.dataCache?.let {
            it.globalSearchHistoryLogic.items.removeObserver(observer)
            it.userDataCache.searchQueryLiveData.removeObserver(observer)
        }
        this.dataCache = dataCache
        dataCache?.globalSearchHistoryLogic?.items?.observeForever(observer)
        dataCache?.userDataCache?.searchQueryLiveData?.observeForever(observer)
    }

    private fun refresh() {
        val history = dataCache?.globalSearchHistoryLogic?.items?.value.orEmpty()
        val searching = (dataCache?.userDataCache?.searchQueryLiveData?.value?.trim()?.length ?: 0) >= 2
        if (searching || history.isEmpty()) {
            update(emptyList())
            return
        }
        val items = mutableListOf<Group>(
            OakHeaderActionItem(OakText(R.string.p18_global_search_history), OakText(R.string.p18_global_search_history_clear), onClickListener = onClearClicked)
        )
        items += (if (expanded) history else history.take(COLLAPSED_SIZE)).map { it.toListItem(onItemClick) }
        if (!expanded && history.size > COLLAPSED_SIZE) {
            items += OakListItem(firstLineConfig = TextConfig(OakText(R.string.p18_global_search_history_show_all)), onItemClick = { setExpanded(true) })
        }
        update(items)
    }

    companion object {
        const val COLLAPSED_SIZE = 3
    }
}
