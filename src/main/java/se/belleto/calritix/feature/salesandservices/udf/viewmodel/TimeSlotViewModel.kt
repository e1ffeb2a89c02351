package se.belleto.calritix.feature.salesandservices.udf.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.model.TimeSlotItem
import se.belleto.calritix.feature.salesandservices.retrofit.SalesAndServicesService
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.viewmodel.DateTimeSlotSelection

/** The time slot screen: the [label] of the week shown, its days' free [timeSlots], and whether there are weeks before and after it. */
data class TimeSlotState(
    val viewState: ManagedViewState = ManagedViewState.Loading,
    val label: String? = null,
    val timeSlots: List<TimeSlotItem> = emptyList(),
    val hasPrevious: Boolean = false,
    val hasNext: Boolean = false,
)

/**
 * The free times of a TIMESLOT [question] of the service [formInfo], a week at a time between the
 * question's first and last day, and the time the customer picks.
 */
class TimeSlotViewModel : ViewModel() {

    private val service = createService(SalesAndServicesService::class.java)

    var question: Question? = null
        private set

    private var formInfo: FormInfo? = null

    /** The weeks of the question, the one shown selected. */
    var ranges: List<DateRange> = emptyList()
        private set

    /** The time picked, or the question's earlier answer. */
    var selectedSlot: DateTimeSlotSelection? = null
        private set

    private val _state = MutableLiveData(TimeSlotState())
    val state: LiveData<TimeSlotState> = _state

    /** Shows the week of the question's answer, or its first week; a question already shown keeps its week. */
    fun start(question: Question, formInfo: FormInfo?) {
        if (this.question != null) return
        this.question = question
        this.formInfo = formInfo
        selectedSlot = question.answer?.split(" ")?.takeIf { it.size == 2 }?.let { DateTimeSlotSelection(it[0], it[1]) }
        ranges = weeks(question.validators?.min, question.validators?.max)
        val answered = selectedSlot?.date?.let { parseTime(it) }
        showRange(ranges.firstOrNull { answered != null && answered in parseTime(it.min)..parseTime(it.max) } ?: ranges.firstOrNull() ?: return)
    }

    fun showPrevious() = shownIndex().takeIf { it > 0 }?.let { showRange(ranges[it - 1]) }

    fun showNext() = shownIndex().takeIf { it in 0 until ranges.lastIndex }?.let { showRange(ranges[it + 1]) }

    /** Shows the week [range] and fetches its free times. */
    fun showRange(range: DateRange) {
        ranges = ranges.map { it.copy(isSelected = it.min == range.min) }
        val min = question?.validators?.min
        // Earlier or later weeks exist while the question's first or last day lies outside this one.
        val hasPrevious = parseTime(min) < parseTime(range.min)
        val max = question?.validators?.max
        val hasNext = parseTime(max) > parseTime(range.max)
        _state.value = (_state.value ?: TimeSlotState()).copy(ManagedViewState.Loading, range.label, emptyList(), hasPrevious, hasNext)
        viewModelScope.launch {
            val result = service.getTimeSlots(
                formInfo?.type.toString(), formInfo?.subType.toString(), range.min.orEmpty(), range.max.orEmpty()
            )
            // A week left meanwhile keeps its own answer.
            if (ranges.firstOrNull { it.isSelected }?.min != range.min) return@launch
            _state.value = when (result) {
                is RepoResult.Success -> _state.value?.copy(viewState = ManagedViewState.Success, timeSlots = result.data.timeSlots.orEmpty())
                is RepoResult.Error -> _state.value?.copy(viewState = ManagedViewState.Error(showDialog = true))
            }
        }
    }

    /** Picks [time] on [date]; the list shows it checked. */
    fun select(date: String, time: String) {
        selectedSlot = DateTimeSlotSelection(date, time)
        _state.value = _state.value
    }

    private fun shownIndex() = ranges.indexOfFirst { it.isSelected }

    companion object {
        private val labelFormat get() = SimpleDateFormat("d MMM", Locale.getDefault())

        /** The day [time] (yyyy-MM-dd); before every day when there is none. */
        fun parseTime(time: String?): LocalDate =
            time?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.MIN

        /** The weeks from [min] to [max], the last one ending at [max]; none without [min]. */
        fun weeks(min: String?, max: String?): List<DateRange> {
            val first = parseTime(min).takeIf { it != LocalDate.MIN } ?: return emptyList()
            val last = parseTime(max)
            return generateSequence(first) { it.plusDays(7) }.takeWhile { it <= last }.map { start ->
                val end = minOf(start.plusDays(6), last)
                DateRange("${label(start)} – ${label(end)}", min = start.toString(), max = end.toString())
            }.toList()
        }

        private fun label(day: LocalDate): String =
            labelFormat.format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()))
    }
}
