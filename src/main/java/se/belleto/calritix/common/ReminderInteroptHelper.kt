package se.belleto.calritix.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.reminders.model.ReminderState
import se.belleto.calritix.lib.reminders.ui.ReminderService
import se.belleto.calritix.lib.reminders.ui.ReminderViewModel

/** Hands the customer's reminders to screens that are not written on the reminder view model. */
object ReminderInteroptHelper {

    /**
     * Fetches the reminders each time [lifecycle] is started and sends them to [onSend] (the state
     * and whether to animate the change); a failed fetch sends nothing.
     */
    fun observeReminders(lifecycle: Lifecycle, onSend: (ReminderState, Boolean) -> Unit) {
        val service = createService(ReminderService::class.java)
        val reminders = ReminderViewModel(service)
        lifecycle.coroutineScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val result = service.fetchReminders()
                if (result is RepoResult.Success) {
                    val data = result.data
                    onSend(ReminderState(data.reminders.mapNotNull(reminders::toReminder), data.eInvoiceSum, data.complete), true)
                }
            }
        }
    }
}
