/*
 * Loads an account's transactions page by page and keeps the filters the page uses. A coroutine
 * follows the account id and the filters together, and any change to a non-empty id restarts
 * loading from page 0. Each load cancels the call in flight and enqueues a new OkHttp call. Its
 * callback posts to the main thread, where done() drops answers from calls that a newer load has
 * replaced. A successful answer sets the filter options and hasMore and publishes a Page that
 * holds the earlier groups plus the new ones.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.ui.model.FilterOption
import se.belleto.calritix.savingsinvestments.ui.model.TransactionGroupUiModel
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.ui.model.UserSelectedFilters

/**
 * The transactions of the account ([accountId], a pension: `pension/holdings/{id}/transactions`) that a
 * transactions page shows, shared by the activity's pages. A new account or filter ([filterState]) has the
 * bank's first page loaded; [loadNextPage] the next while the bank has more. [transactions] gives each page
 * as it comes, with those loaded before it.
 */
class TransactionsViewModel : ViewModel(), ManagedViewModel {

    /** The groups of one answer ([groups]) after those loaded before ([earlier]) under [filters]. */
    data class Page(
        val earlier: List<TransactionGroupUiModel>,
        val groups: List<TransactionGroupUiModel>,
        val filters: UserSelectedFilters,
    ) {
        /**
         * True when nothing was loaded before this answer, as for every page-0 answer.
         */
        val isFirstPage: Boolean get() = earlier.isEmpty()
    }

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Setting a new non-empty id starts a load through the init collector. An id of "" loads
     * nothing.
     */
    val accountId = MutableStateFlow("")

    private val _filterState = MutableStateFlow(UserSelectedFilters())
    val filterState: StateFlow<UserSelectedFilters> = _filterState

    private val _transactions = MutableStateFlow<Page?>(null)
    val transactions: StateFlow<Page?> = _transactions

    /** The years, types and instruments that the bank lets the transactions be filtered on. */
    var years: List<Int> = emptyList()
        private set
    var typeOptions: List<FilterOption> = emptyList()
        private set
    var detailOptions: List<FilterOption> = emptyList()
        private set

    /**
     * Copied from the last successful answer; a missing value counts as false.
     */
    private var hasMore = false
    /**
     * The call still awaited; null when none is running, which loadNextPage requires.
     */
    private var call: Call? = null

    init {
        viewModelScope.launch {
            // combine emits when either flow changes. StateFlow skips values equal to its current
            // one, so setting the same id or equal filters does not reload.
            accountId.combine(_filterState) { id, _ -> id }.collect { id ->
                if (id.isNotEmpty()) load(0)
            }
        }
    }

    /** Loads the account's transactions again from the first page. */
    fun loadTransactions() {
        if (accountId.value.isNotEmpty()) load(0)
    }

    /** Loads the next page, where the bank has more and no page is loading. */
    fun loadNextPage() {
        // The page number asked for is the count of groups held, and each answer with transactions
        // adds one group. After two such answers the page holds one earlier group and one new one,
        // so page 2 is requested.
        if (hasMore && call == null) load(_transactions.value?.let { it.earlier.size + it.groups.size } ?: 0)
    }

    fun selectYear(year: Int?) = _filterState.update {
        // A year spans its whole calendar year: 2021 gives from 2021-01-01 to 2021-12-31. Null
        // removes both bounds.
        it.copy(fromDate = year?.let { y -> "$y-01-01" }, toDate = year?.let { y -> "$y-12-31" })
    }

    /**
     * Null clears the selection, because listOfNotNull gives an empty list. Only the first entry
     * is ever sent.
     */
    fun selectType(option: FilterOption?) = _filterState.update { it.copy(selectedTypes = listOfNotNull(option)) }

    fun selectDetail(option: FilterOption?) = _filterState.update { it.copy(selectedDetails = listOfNotNull(option)) }

    fun clearFilters() = _filterState.update { UserSelectedFilters() }

    /**
     * A plain read-then-set on the calling thread; the collector reacts only when the new filters
     * differ from the old.
     */
    private fun MutableStateFlow<UserSelectedFilters>.update(change: (UserSelectedFilters) -> UserSelectedFilters) {
        value = change(value)
    }

    private fun load(page: Int) {
        val filters = _filterState.value
        // The earlier groups are taken before the page is cleared and before the old call is
        // cancelled; page 0 starts with none.
        val earlier = if (page == 0) emptyList() else _transactions.value?.let { it.earlier + it.groups }.orEmpty()
        call?.cancel()
        // Page 0 clears the shown list at once, so the old account's or filter's rows are not
        // shown under the new one.
        if (page == 0) _transactions.value = null
        // For example: page=0&from=2021-01-01&to=2021-12-31&type=<code>. A filter that is not set
        // adds no parameter.
        val query = listOfNotNull(
            "page=$page",
            filters.fromDate?.let { "from=$it" },
            filters.toDate?.let { "to=$it" },
            filters.selectedTypes?.firstOrNull()?.let { "type=${it.code}" },
            filters.selectedDetails?.firstOrNull()?.let { "fund=${it.code}" },
        ).joinToString("&")
        // OkHttp runs callbacks on its own threads; every state change is posted here to the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val link = Link(HttpMethod.GET, "pension/holdings/${accountId.value}/transactions?$query")
        val newCall = BelletoNetworkConfig.clientFactory().okHttpClient().newCall(OkHttpExtensions.toOkHttpRequest(link, null))
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancelled, replaced call also ends up here, but done() rejects it, so no error
                // is shown for it.
                main.post { if (done(call)) _viewState.value = ManagedViewState.Error(showDialog = true) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the callback thread. A failed read is handled like a
                // connection failure.
                val body = try {
                    response.use { it.body?.string().orEmpty() }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                // A body that does not parse gives null, which is treated as an error below.
                val answer = runCatching { Gson().fromJson(body, Answer::class.java) }.getOrNull()
                main.post {
                    if (!done(call)) return@post
                    if (!response.isSuccessful || answer == null) {
                        val general = answer?.errorMessages?.generalErrors.orEmpty()
                        // The bank's general errors are passed on. The dialog flag is set only
                        // when there are none, so an answer with no usable errors still shows a
                        // dialog.
                        _viewState.value = ManagedViewState.Error(errors = general, showDialog = general.isEmpty())
                        return@post
                    }
                    years = answer.years.orEmpty()
                    typeOptions = answer.types.orEmpty()
                    detailOptions = answer.funds.orEmpty()
                    hasMore = answer.hasMore == true
                    // The whole answer becomes a single group. An answer without transactions adds
                    // no group.
                    val groups = answer.transactions.orEmpty().takeIf { it.isNotEmpty() }
                        ?.let { listOf(TransactionGroupUiModel(it)) }.orEmpty()
                    // The filters recorded are those read when the load started, so a page names
                    // the filters it was fetched under.
                    _transactions.value = Page(earlier, groups, filters)
                    _viewState.value = ManagedViewState.Success
                }
            }
        })
    }

    /** Whether [finished] is the call still awaited (not one a newer load replaced); it is then no longer. */
    private fun done(finished: Call): Boolean {
        // Compares with the awaited call. Clearing it lets loadNextPage run again.
        if (finished != call) return false
        call = null
        return true
    }

    override fun onCleared() {
        // Stops the call in flight when the ViewModel goes away.
        call?.cancel()
    }

    /**
     * Gson fills these fields from the answer's JSON keys of the same names.
     */
    private class Answer(
        val transactions: List<TransactionUiModel>?,
        val hasMore: Boolean?,
        val years: List<Int>?,
        val types: List<FilterOption>?,
        val funds: List<FilterOption>?,
        val errorMessages: RemoteErrorMessages?,
    )
}
