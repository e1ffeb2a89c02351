/*
 * Loads one tag's transactions for a date range and groups them by calendar month for display.
 * Construction reads the tag and the optional period bounds from the saved state. A coroutine then
 * fetches the periods, fills any missing bound from them, fetches the tag's transactions and
 * publishes one finished state. viewState starts as loading and is replaced once; a failed request
 * ends with an empty list and no total, not an error.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** A tag's transactions, [transactionsByMonth] keyed by the first day of each month. */
data class TagTransactionsHistoryViewState(
    val isLoading: Boolean = true,
    val transactions: List<Transaction> = emptyList(),
    val totalAmount: TotalAmount? = null,
    val transactionsByMonth: Map<Calendar, List<Transaction>> = emptyMap(),
)

data class TotalAmount(val formattedValue: String?)

/**
 * The tag's history (`tagName` of the screen's arguments) over `periodStart`..`periodEnd`, or, without them, over all
 * the expense control's months at the bank.
 */
class TagTransactionsHistoryViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val service: PeriodTransactionsService = createService(PeriodTransactionsService::class.java)
    /**
     * Starts with isLoading true, so the view shows loading until the coroutine below publishes
     * its single result.
     */
    private val mutableState = MutableStateFlow(TagTransactionsHistoryViewState())
    val viewState: StateFlow<TagTransactionsHistoryViewState> = mutableState

    init {
        // Missing arguments become empty strings, and an empty period bound is then filled from
        // the periods.
        val tagName = savedStateHandle.get<String>("tagName").orEmpty()
        val start = savedStateHandle.get<String>("periodStart").orEmpty()
        val end = savedStateHandle.get<String>("periodEnd").orEmpty()
        viewModelScope.launch {
            // The periods are fetched even when both bounds are given; a failed fetch gives an
            // empty list.
            val periods = (service.getPeriods() as? RepoResult.Success)?.data?.periods.orEmpty()
            // An empty start takes the earliest fromDate of all periods and an empty end the
            // latest toDate; with no periods they stay null and no transactions are fetched.
            val from = start.ifEmpty { periods.minOfOrNull { it.fromDate } }
            val to = end.ifEmpty { periods.maxOfOrNull { it.toDate } }
            val found = if (from == null || to == null) null else service.getTransactions(from, to, tag = tagName) as? RepoResult.Success
            // A failed or skipped transactions fetch leaves found null, so the list is empty and
            // totalAmount stays null.
            val transactions = found?.data?.transactions.orEmpty()
            mutableState.value = TagTransactionsHistoryViewState(
                isLoading = false,
                transactions = transactions,
                totalAmount = found?.data?.summary?.totalAmount?.let { TotalAmount(it.formatted()) },
                transactionsByMonth = transactions.groupBy { monthOf(it.date) },
            )
        }
    }

    /** The toolbar's "edit tag": the tag is edited from its own screen (the period list's "Ändra"), none here. */
    fun onEditTransactionTagsClicked() = Unit

    /**
     * Builds the month key of a transaction: a Calendar at the first day of the date's month, with
     * the month value minus one, so month 3 becomes Calendar month index 2, day 1.
     */
    private fun monthOf(date: String?): Calendar = Calendar.getInstance().apply {
        // clear() zeroes every field, time included, so all dates of one month give equal Calendar
        // keys for groupBy.
        clear()
        // Only the first ten characters are parsed as an ISO date; a null or unparsable date falls
        // back to today, so its transaction lands in the current month.
        val day = runCatching { LocalDate.parse(date?.take(10)) }.getOrNull() ?: LocalDate.now()
        set(day.year, day.monthValue - 1, 1)
    }
}
