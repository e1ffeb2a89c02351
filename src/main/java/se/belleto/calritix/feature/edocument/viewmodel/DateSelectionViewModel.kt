package se.belleto.calritix.feature.edocument.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import se.belleto.calritix.feature.edocument.DateSelectionEffect
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A date typed or picked for the e-documents' date filter: none, one that reads as a day, or why it does not. */
sealed class ParsedDate {
    data class Valid(val calendar: Calendar) : ParsedDate()
    /** Not written as ÅÅÅÅ-MM-DD. */
    object InvalidFormat : ParsedDate()
    /** Written so, but no such day (or the end before the start). */
    object InvalidDate : ParsedDate()
}

/** The two dates of the filter as they read now; [showErrors] once the customer has tried to save them. */
data class DateSelectionState(
    val startDate: ParsedDate? = null,
    val endDate: ParsedDate? = null,
    val showErrors: Boolean = false,
)

/**
 * The date filter of the e-document inbox (EDocumentSelectDateFragment): the dates typed (ÅÅÅÅ-MM-DD) or picked
 * in the calendar are checked; saving gives the span (either end may be open), or no filter when both are empty.
 */
class DateSelectionViewModel : ViewModel() {

    private val state = MutableStateFlow(DateSelectionState())
    val dateSelectionState: StateFlow<DateSelectionState> = state

    private val effects = Channel<DateSelectionEffect>(Channel.BUFFERED)
    val dateSelectionEffect: Flow<DateSelectionEffect> = effects.receiveAsFlow()

    fun onStartDateTextChanged(text: String) {
        state.value = state.value.copy(startDate = parse(text))
    }

    fun onEndDateTextChanged(text: String) {
        state.value = state.value.copy(endDate = parse(text))
    }

    fun onStartDateSelected(date: Long) {
        state.value = state.value.copy(startDate = ParsedDate.Valid(calendar(date)))
    }

    fun onEndDateSelected(date: Long) {
        state.value = state.value.copy(endDate = ParsedDate.Valid(calendar(date)))
    }

    /** A typed date wins over one picked in the calendar; an end before the start is no date. */
    fun onSaveClicked(startText: String, endText: String, startDate: Long?, endDate: Long?) {
        val start = if (startText.isNotBlank()) parse(startText) else startDate?.let { ParsedDate.Valid(calendar(it)) }
        var end = if (endText.isNotBlank()) parse(endText) else endDate?.let { ParsedDate.Valid(calendar(it)) }
        if (start is ParsedDate.Valid && end is ParsedDate.Valid && end.calendar.before(start.calendar)) {
            end = ParsedDate.InvalidDate
        }
        state.value = DateSelectionState(start, end, showErrors = true)
        when {
            start != null && start !is ParsedDate.Valid || end != null && end !is ParsedDate.Valid -> Unit
            start == null && end == null -> effects.trySend(DateSelectionEffect.SetNegativeResult)
            else -> effects.trySend(DateSelectionEffect.SetPositiveResult((start as? ParsedDate.Valid)?.calendar, (end as? ParsedDate.Valid)?.calendar))
        }
    }

    private fun parse(text: String): ParsedDate? {
        if (text.isBlank()) return null
        if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(text.trim())) return ParsedDate.InvalidFormat
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }
        return try {
            ParsedDate.Valid(Calendar.getInstance().apply { time = format.parse(text.trim())!! })
        } catch (e: ParseException) {
            ParsedDate.InvalidDate
        }
    }

    private fun calendar(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }
}
