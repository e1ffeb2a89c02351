package se.belleto.calritix.lib.reminders.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.lib.reminders.model.ReminderState
import se.belleto.calritix.swidgets.ViewState

/** One kind of reminder as the bank sends it: [type] the kind, [count] how many. */
data class ReminderResponse(val type: String, val count: Int)

/** [complete]: the bank's word that everything to pay is handled. */
data class RemindersResponse(
    val reminders: List<ReminderResponse> = emptyList(),
    val eInvoiceSum: String? = null,
    val complete: Boolean = false,
)

interface ReminderService {
    @GET("reminders")
    suspend fun fetchReminders(): RepoResult<RemindersResponse>
}

/** Loads the customer's reminders into [reminderState]; [viewState] tells where the load stands. */
class ReminderViewModel(
    private val service: ReminderService = createService(ReminderService::class.java),
) : ViewModel() {

    val reminderState = MutableLiveData<ReminderState>()

    val viewState = MutableLiveData<ViewState>()

    fun load() {
        if (viewState.value == ViewState.Loading) return
        viewState.value = ViewState.Loading
        viewModelScope.launch {
            viewState.value = when (val result = service.fetchReminders()) {
                is RepoResult.Success -> {
                    val data = result.data
                    reminderState.value = ReminderState(data.reminders.mapNotNull(::toReminder), data.eInvoiceSum, data.complete)
                        .also { reminderRepository.update(it) }
                    ViewState.Loaded
                }
                is RepoResult.Error -> ViewState.Failed
            }
        }
    }

    /** A kind the app does not know is left out; a kind with nothing in it too. */
    internal fun toReminder(reminder: ReminderResponse): DisplayableReminder? = when (reminder.type) {
        "REJECTED_PAYMENTS" -> DisplayableReminder.RejectedPaymentsOrTransfers(reminder.count)
        "UNSIGNED_PAYMENTS" -> DisplayableReminder.UnsignedPaymentsOrTransfers(reminder.count)
        "ORDERS_TO_APPROVE" -> DisplayableReminder.UnsignedPaymentsOrdersToApprove(reminder.count)
        "PAYMENTS_TO_COUNTER_SIGN" -> DisplayableReminder.UnsignedPaymentsToCounterSign(reminder.count)
        "INCOMING_EINVOICES" -> DisplayableReminder.IncomingEInvoices(reminder.count)
        else -> null
    }?.takeIf { it.count > 0 }
}
