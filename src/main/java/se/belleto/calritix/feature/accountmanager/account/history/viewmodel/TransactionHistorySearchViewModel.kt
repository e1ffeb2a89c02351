/*
 * Runs a paged transaction search for one account. Each action that changes the text, dates or
 * amounts writes the change into the state (the text into a private field) and calls search.
 * Search cancels any load still running and fetches page 0 again. Reaching the bottom fetches the
 * next page only when the last answer said there are more and no load is running, and that page is
 * appended to the list. Each answer rebuilds the month headings over the whole list. Actions that
 * need another screen go out once through the buffered side effect channel.
 */
package se.belleto.calritix.feature.accountmanager.account.history.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.accountmanager.account.history.TransactionHistorySearchFragmentArgs
import se.belleto.calritix.feature.accountmanager.common.parseAmount
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.paymenttransfer.model.BaseTransaction

/** Which dates a date filter was chosen as. */
enum class SelectedFilter { NONE, WEEK, MONTH, CUSTOM }

/** The dates (yyyyMMdd) a search is limited to; either end may be open. */
data class DateRangeFilter(
    val dateFrom: String?,
    val dateTo: String?,
    val selectedFilter: SelectedFilter = SelectedFilter.CUSTOM,
)

/** The amounts (either way, as typed) a search is limited to, and their currency. */
data class AmountRangeFilter(val minimumAmount: String?, val maximumAmount: String?, val currency: String? = null)

/** What the search shows when it has no transactions: nothing, or that none were found. */
enum class TransactionHistoryEmptyState { NONE, EMPTY_TRANSACTION }

/**
 * The search as shown: the transactions found (newest first) with a month heading before the first
 * of each month ([sectionMap]: position to heading), the filters and whether they may be cleared.
 */
data class TransactionHistorySearchState(
    val isLoading: Boolean = false,
    val transactions: List<BaseTransaction> = emptyList(),
    val sectionMap: Map<Int, String> = emptyMap(),
    val showClearAll: Boolean = false,
    val showDateChip: Boolean = true,
    val emptyState: TransactionHistoryEmptyState = TransactionHistoryEmptyState.NONE,
    val dateFilter: DateRangeFilter = DateRangeFilter(null, null, SelectedFilter.NONE),
    val amountFilter: AmountRangeFilter = AmountRangeFilter(null, null, null),
)

/** What the search screen is asked to do. */
sealed class TransactionHistorySearchAction {
    object NetworkErrorRetryButtonPressed : TransactionHistorySearchAction()
    object ScrolledToBottom : TransactionHistorySearchAction()
    object DateChipSelected : TransactionHistorySearchAction()
    object AmountChipSelected : TransactionHistorySearchAction()
    data class TransactionSelected(val transaction: BaseTransaction) : TransactionHistorySearchAction()
    data class QueryTextChanged(val query: String) : TransactionHistorySearchAction()
    data class AllFilterRemoved(val source: String) : TransactionHistorySearchAction()
    /** [formattedDate] yyyyMMdd, the start of the dates when [dateIsFrom], else their end. */
    data class DateChanged(val formattedDate: String, val dateIsFrom: Boolean) : TransactionHistorySearchAction()
    /** The lowest amount as typed, or the highest when [amountIsMax]; empty or null removes it. */
    data class AmountTextChanged(val amountText: String?, val amountIsMax: Boolean) : TransactionHistorySearchAction()
    data class DateRangeFilterRemoved(val filter: DateRangeFilter) : TransactionHistorySearchAction()
    data class AmountRangeFilterRemoved(val filter: AmountRangeFilter) : TransactionHistorySearchAction()
}

/** What the search asks its screen to do once. */
sealed class TransactionHistorySearchSideEffect {
    data class OpenDateSearch(val filter: DateRangeFilter) : TransactionHistorySearchSideEffect()
    data class OpenAmountSearch(val filter: AmountRangeFilter) : TransactionHistorySearchSideEffect()
    data class OpenTransactionDetails(val transaction: BaseTransaction, val account: Account?) :
        TransactionHistorySearchSideEffect()
    object NetworkError : TransactionHistorySearchSideEffect()
}

/**
 * Searches an account's transactions on the link of its arguments, page by page, by text, dates and
 * amounts; without any of them it lists them all. The summary's transaction page lists them the
 * same way.
 */
class TransactionHistorySearchViewModel(private val args: TransactionHistorySearchFragmentArgs) : ViewModel() {

    /**
     * Builds the view model from the screen's arguments; the unchecked cast holds only when the
     * class asked for is this view model.
     */
    class Factory(private val args: TransactionHistorySearchFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TransactionHistorySearchViewModel(args) as T
    }

    /**
     * Created for each view model; fetchTransactions is the only call made on it here.
     */
    private val service = createService(AccountManagerService::class.java)

    private val _state = MutableStateFlow(TransactionHistorySearchState())
    val state: StateFlow<TransactionHistorySearchState> = _state

    /**
     * Buffered, so trySend in onAction does not suspend, and effects sent before the screen
     * collects wait in the buffer; receiveAsFlow hands each one to a single collector.
     */
    private val sideEffects = Channel<TransactionHistorySearchSideEffect>(Channel.BUFFERED)
    val sideEffect: Flow<TransactionHistorySearchSideEffect> = sideEffects.receiveAsFlow()

    /**
     * Trimmed search text, kept outside the state, so removing all filters leaves it in place.
     */
    private var query: String = ""
    /**
     * The last page that loaded successfully; a cancelled or failed load leaves it unchanged.
     */
    private var page = 0
    /**
     * True only when the last successful answer had hasMore set to true; null counts as false.
     */
    private var hasMore = false
    private var searchJob: Job? = null

    /**
     * The first load runs at creation with empty filters, so the full list shows.
     */
    init {
        search()
    }

    fun onAction(action: TransactionHistorySearchAction) {
        when (action) {
            TransactionHistorySearchAction.NetworkErrorRetryButtonPressed -> search()
            // The isActive check stops a second scroll event from cancelling and restarting the
            // next page while it loads. For example, with page 2 shown and hasMore true, page 3 is
            // fetched once.
            TransactionHistorySearchAction.ScrolledToBottom -> if (hasMore && searchJob?.isActive != true) search(page + 1)
            TransactionHistorySearchAction.DateChipSelected ->
                sideEffects.trySend(TransactionHistorySearchSideEffect.OpenDateSearch(_state.value.dateFilter))
            TransactionHistorySearchAction.AmountChipSelected ->
                sideEffects.trySend(TransactionHistorySearchSideEffect.OpenAmountSearch(_state.value.amountFilter))
            is TransactionHistorySearchAction.TransactionSelected ->
                sideEffects.trySend(TransactionHistorySearchSideEffect.OpenTransactionDetails(action.transaction, args.account))
            is TransactionHistorySearchAction.QueryTextChanged -> {
                // Every text change restarts at page 0, and the cancel in search drops the
                // previous request's answer.
                query = action.query.trim()
                search()
            }
            is TransactionHistorySearchAction.AllFilterRemoved -> {
                _state.update {
                    // Both filters go back to empty, but the text query stays.
                    it.copy(dateFilter = DateRangeFilter(null, null, SelectedFilter.NONE), amountFilter = AmountRangeFilter(null, null, null))
                }
                search()
            }
            is TransactionHistorySearchAction.DateChanged -> {
                _state.update {
                    // Only the end named by dateIsFrom changes and the other end is kept. The
                    // choice becomes CUSTOM even if it was WEEK or MONTH.
                    val filter = it.dateFilter
                    it.copy(
                        dateFilter = if (action.dateIsFrom) {
                            filter.copy(dateFrom = action.formattedDate, selectedFilter = SelectedFilter.CUSTOM)
                        } else {
                            filter.copy(dateTo = action.formattedDate, selectedFilter = SelectedFilter.CUSTOM)
                        }
                    )
                }
                search()
            }
            is TransactionHistorySearchAction.AmountTextChanged -> {
                // Blank text counts as removed, so "  " clears that bound just as null does.
                val amount = action.amountText?.takeIf { it.isNotBlank() }
                _state.update {
                    it.copy(
                        amountFilter = if (action.amountIsMax) it.amountFilter.copy(maximumAmount = amount)
                        else it.amountFilter.copy(minimumAmount = amount)
                    )
                }
                search()
            }
            is TransactionHistorySearchAction.DateRangeFilterRemoved -> {
                // The given filter replaces the date filter as it is, dates included; only its
                // choice is set to NONE.
                _state.update { it.copy(dateFilter = action.filter.copy(selectedFilter = SelectedFilter.NONE)) }
                search()
            }
            is TransactionHistorySearchAction.AmountRangeFilterRemoved -> {
                // The given filter replaces the amount filter unchanged.
                _state.update { it.copy(amountFilter = action.filter) }
                search()
            }
        }
    }

    /** Loads [page] (0 starts the list again) of the transactions that the search's filters let through. */
    private fun search(page: Int = 0) {
        // A load still running is cancelled before the new one starts, so its answer cannot
        // overwrite this one or append to it.
        searchJob?.cancel()
        // The filters are read before the update below, and the launched request uses this
        // snapshot even if the state changes meanwhile.
        val filters = _state.value
        // showClearAll reflects the date and amount bounds present when the search starts; the
        // text query does not count.
        _state.update { it.copy(isLoading = true, showClearAll = it.hasFilter()) }
        searchJob = viewModelScope.launch {
            // Dates are sent as yyyy-MM-dd, converted from yyyyMMdd. Amounts are sent as the text
            // of parseAmount's result, and an empty query is passed as null.
            val result = service.fetchTransactions(
                link = args.links.url,
                page = page,
                fromDate = filters.dateFilter.dateFrom?.toIsoDate(),
                toDate = filters.dateFilter.dateTo?.toIsoDate(),
                minAmount = filters.amountFilter.minimumAmount?.parseAmount()?.toString(),
                maxAmount = filters.amountFilter.maximumAmount?.parseAmount()?.toString(),
                query = query.ifEmpty { null },
            )
            when (result) {
                is RepoResult.Success -> {
                    // Set only on success, so after a failed page the next scroll asks for the
                    // same page number again.
                    this@TransactionHistorySearchViewModel.page = page
                    hasMore = result.data.hasMore == true
                    val found = result.data.transactions.orEmpty()
                    // Page 0 replaces the list; later pages append to the list in the state. For
                    // example, 20 shown plus 20 found gives 40.
                    val transactions = if (page == 0) found else _state.value.transactions + found
                    // Headings are rebuilt over the whole list each time, so a month that spans
                    // two pages keeps a single heading.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            transactions = transactions,
                            sectionMap = monthHeadings(transactions),
                            emptyState = if (transactions.isEmpty()) TransactionHistoryEmptyState.EMPTY_TRANSACTION
                            else TransactionHistoryEmptyState.NONE,
                        )
                    }
                }
                is RepoResult.Error -> {
                    // The list stays as it was, and non-network errors only stop the loading
                    // indicator.
                    _state.update { it.copy(isLoading = false) }
                    // Only network errors reach the screen. send suspends inside the launched job
                    // until the buffer has room.
                    if (result.isNetworkError()) sideEffects.send(TransactionHistorySearchSideEffect.NetworkError)
                }
            }
        }
    }

    /**
     * True when any date or amount bound is set; the text query and selectedFilter are not
     * counted.
     */
    private fun TransactionHistorySearchState.hasFilter() =
        dateFilter.dateFrom != null || dateFilter.dateTo != null ||
            amountFilter.minimumAmount != null || amountFilter.maximumAmount != null

    /**
     * Turns yyyyMMdd into yyyy-MM-dd through LocalDate.toString; text in any other format throws
     * DateTimeParseException.
     */
    private fun String.toIsoDate(): String =
        LocalDate.parse(this, DateTimeFormatter.BASIC_ISO_DATE).toString()

    /**
     * Maps the index of the first transaction in each run of same-month transactions to its
     * heading. For example, months A, A, B, A at indices 0 to 3 give keys 0, 2 and 3, because only
     * a change from the previous dated transaction counts.
     */
    private fun monthHeadings(transactions: List<BaseTransaction>): Map<Int, String> {
        val headings = linkedMapOf<Int, String>()
        var lastMonth: String? = null
        transactions.forEachIndexed { index, transaction ->
            val month = transaction.date?.take(7) ?: return@forEachIndexed
            if (month != lastMonth) {
                val date = LocalDate.parse("$month-01")
                // The Swedish standalone month name, with its first letter made upper case and the
                // year after it.
                val name = date.month.getDisplayName(TextStyle.FULL_STANDALONE, SWEDISH)
                headings[index] = "${name.replaceFirstChar { it.uppercase() }} ${date.year}"
                lastMonth = month
            }
        }
        return headings
    }

    private companion object {
        /**
         * Headings are in Swedish whatever the device locale is.
         */
        val SWEDISH: Locale = Locale.forLanguageTag("sv-SE")
    }
}
