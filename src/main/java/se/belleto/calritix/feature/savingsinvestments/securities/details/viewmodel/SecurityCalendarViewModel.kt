package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventType
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/**
 * The coming events of the share [securityId] in the bank's calendar: its dividends and its other events (reports,
 * general meetings). Only a share has a company's calendar; for another [instrumentType] nothing is asked. A calendar
 * the bank does not give shows as no events.
 */
class SecurityCalendarViewModel(
    private val securityId: String,
    private val instrumentType: MilliStreamInstrumentType?,
) : ViewModel() {

    data class ViewData(val dividends: List<CalendarEventItem>, val events: List<CalendarEventItem>)

    private val service = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    private val _viewData = MutableLiveData<ViewData>()
    val viewData: LiveData<ViewData> = _viewData

    init {
        if (instrumentType == MilliStreamInstrumentType.EQUITY) {
            viewModelScope.launch {
                val events = (service.getCalendar(securityId) as? RepoResult.Success)?.data?.events.orEmpty()
                _viewData.value = ViewData(
                    dividends = events.filter { it.type == CalendarEventType.DIVIDEND },
                    events = events.filter { it.type == CalendarEventType.EVENT },
                )
            }
        }
    }
}
