package se.belleto.calritix.feature.accountmanager.account.history.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** The date sheet as shown: the dates (yyyyMMdd) chosen, how they were chosen, and its button. */
data class DateSearchState(
    val startDate: String? = null,
    val endDate: String? = null,
    val selectedFilter: SelectedFilter = SelectedFilter.NONE,
    val positiveButtonType: SearchPositiveButtonType = SearchPositiveButtonType.ShowAllTransactionButton,
)

sealed class DateSearchEffect {
    /** The calendar, on the dates chosen (UTC millis), with no day after [validatorPoint] to pick. */
    data class ShowCalenderDialog(val startMillis: Long?, val endMillis: Long?, val validatorPoint: Long) : DateSearchEffect()

    /** The search goes on with the dates from [startDate] to [endDate] (yyyy-MM-dd; null: no limit). */
    data class NavigateBack(val startDate: String?, val endDate: String?) : DateSearchEffect()
    object DismissDialog : DateSearchEffect()
}

/**
 * The dates a search is limited to: the last seven days, the last month, or a range from the calendar
 * (up to today), starting from [startDate] and [endDate] (yyyyMMdd).
 */
class DateSearchViewModel(
    startDate: String?,
    endDate: String?,
    private val today: LocalDate = LocalDate.now(),
) : ViewModel() {

    class Factory(private val startDate: String?, private val endDate: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = DateSearchViewModel(startDate, endDate) as T
    }

    private val _state = MutableStateFlow(stateOf(startDate?.toDate(), endDate?.toDate(), SelectedFilter.CUSTOM))
    val state: StateFlow<DateSearchState> = _state

    private val effectChannel = Channel<DateSearchEffect>(Channel.BUFFERED)
    val effects: Flow<DateSearchEffect> = effectChannel.receiveAsFlow()

    fun onWeekChipClicked() = choose(SelectedFilter.WEEK, today.minusDays(6))

    fun onMonthChipClicked() = choose(SelectedFilter.MONTH, today.minusMonths(1))

    /** A chip chosen again takes its dates away. */
    private fun choose(filter: SelectedFilter, start: LocalDate) {
        _state.value = if (_state.value.selectedFilter == filter) stateOf(null, null, SelectedFilter.NONE)
        else stateOf(start, today, filter)
    }

    fun onDateRangeClicked() {
        val state = _state.value
        effectChannel.trySend(
            DateSearchEffect.ShowCalenderDialog(
                state.startDate?.toDate()?.toMillis(),
                state.endDate?.toDate()?.toMillis(),
                validatorPoint = today.toMillis(),
            )
        )
    }

    /** The range picked in the calendar, as UTC millis. */
    fun onApplyCalenderDateRange(startMillis: Long?, endMillis: Long?) {
        val start = startMillis?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate() }
        val end = endMillis?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate() }
        _state.value = stateOf(start, end, SelectedFilter.CUSTOM)
    }

    fun onClearClicked() {
        _state.value = stateOf(null, null, SelectedFilter.NONE)
    }

    fun onOkClicked() {
        val state = _state.value
        effectChannel.trySend(
            DateSearchEffect.NavigateBack(state.startDate?.toDate()?.toString(), state.endDate?.toDate()?.toString())
        )
    }

    fun onBackClicked() {
        effectChannel.trySend(DateSearchEffect.DismissDialog)
    }

    private fun stateOf(start: LocalDate?, end: LocalDate?, filter: SelectedFilter): DateSearchState {
        val chosen = start != null || end != null
        return DateSearchState(
            startDate = start?.format(DateTimeFormatter.BASIC_ISO_DATE),
            endDate = end?.format(DateTimeFormatter.BASIC_ISO_DATE),
            selectedFilter = if (chosen) filter else SelectedFilter.NONE,
            positiveButtonType = if (chosen) SearchPositiveButtonType.OkButton else SearchPositiveButtonType.ShowAllTransactionButton,
        )
    }

    private fun String.toDate(): LocalDate = LocalDate.parse(this, DateTimeFormatter.BASIC_ISO_DATE)

    private fun LocalDate.toMillis(): Long = atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
}
