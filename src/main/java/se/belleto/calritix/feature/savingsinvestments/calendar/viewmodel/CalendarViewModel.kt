/*
 * Fetches the financial calendar from the bank and publishes it for the screen. Loading starts as
 * soon as the model is created. The model turns the bank's nullable answer into a CalendarViewData
 * whose members are never null. The view state goes to Loading, and then to Success once viewData
 * is filled, or to Error. The loading flag follows the view state. The chosen security is written
 * to selectedSecurityDetails by callers and read through securityDetails.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventSubType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OccurrenceType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TradingCalendarEventType
import se.belleto.calritix.savingsinvestments.model.News

/** A market's closing today or tomorrow. */
data class TradingCalendarEvent(val type: TradingCalendarEventType? = null, val occurrence: OccurrenceType? = null)

/** A market's trading calendar: its name, country and the closings the bank lists. */
data class TradingCalendar(val name: String? = null, val countryCode: String? = null, val events: List<TradingCalendarEvent>? = null)

/** A company's report or dividend of the day, with the security it is of. */
data class CalendarEvent(
    val name: String? = null,
    val countryCode: String? = null,
    val reportType: CalendarEventSubType? = null,
    val period: String? = null,
    val exDate: String? = null,
    val paymentDate: String? = null,
    val dividend: BigDecimal? = null,
    val currency: String? = null,
    val cellKey: String? = null,
    val displayName: String? = null,
    val displayNameShort: String? = null,
    val instrumentType: String? = null,
    val securityId: String? = null,
)

/**
 * The bank's answer as parsed, where any member may be missing; load turns each missing list into
 * an empty one and missing news into an empty News.
 */
data class CalendarResponse(
    val tradingCalendars: List<TradingCalendar>? = null,
    val todaysReports: List<CalendarEvent>? = null,
    val todaysDividends: List<CalendarEvent>? = null,
    val upcomingMarketEvents: News? = null,
)

/** What the calendar shows. */
data class CalendarViewData(
    val calendars: List<TradingCalendar>,
    val todaysReports: List<CalendarEvent>,
    val todaysDividends: List<CalendarEvent>,
    val news: News,
)

/**
 * The answer comes wrapped in RepoResult, so load only branches on Success or Error.
 */
interface CalendarService {
    @GET("savings/calendar")
    suspend fun getCalendar(): RepoResult<CalendarResponse>
}

/** The financial calendar from the bank: markets' closings, today's reports and dividends and the coming market events. */
class CalendarViewModel(
    private val service: CalendarService = createService(CalendarService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    /**
     * Read-only view of _viewState, so only this model changes the state.
     */
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * True while the state is Loading, and false again once load sets Success or Error.
     */
    val loading: LiveData<Boolean> = viewState.map { it == ManagedViewState.Loading }

    /**
     * Set by load only on success, and before the state turns to Success, so observers of the
     * state find the data already in place.
     */
    val viewData = MutableLiveData<CalendarViewData>()

    /** The report or dividend whose security the customer chose to see. */
    val selectedSecurityDetails = MutableLiveData<CalendarEvent?>()
    /**
     * Read-only view of selectedSecurityDetails for observers.
     */
    val securityDetails: LiveData<CalendarEvent?> = selectedSecurityDetails

    /** An action that waits for the loading to end. */
    var pendingAction: (() -> Unit)? = null

    init {
        // Loading runs once on creation; calling load again fetches the calendar anew and
        // overwrites viewData.
        load()
    }

    fun load() {
        // Set before the launch, so loading turns true at once, even before the request starts.
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // On Error, only the general errors are kept when the messages are
            // RemoteErrorMessages; otherwise the list is empty. In both cases the error is shown
            // in a dialog.
            when (val result = service.getCalendar()) {
                is RepoResult.Success -> {
                    // For example, an answer with todaysDividends null and no upcomingMarketEvents
                    // gives an empty dividends list and an empty News.
                    viewData.value = CalendarViewData(
                        result.data.tradingCalendars.orEmpty(),
                        result.data.todaysReports.orEmpty(),
                        result.data.todaysDividends.orEmpty(),
                        result.data.upcomingMarketEvents ?: News()
                    )
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(), showDialog = true)
            }
        }
    }
}
