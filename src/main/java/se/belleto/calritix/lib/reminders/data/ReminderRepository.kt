package se.belleto.calritix.lib.reminders.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import se.belleto.calritix.lib.reminders.model.ReminderState

/** The customer's reminders as last loaded ([se.belleto.calritix.lib.reminders.ui.ReminderViewModel]), for the toolbars' badges. */
class ReminderRepository {
    private val mutableReminderState = MutableStateFlow(ReminderState())
    val reminderState: StateFlow<ReminderState> = mutableReminderState.asStateFlow()

    fun update(state: ReminderState) {
        mutableReminderState.value = state
    }

    /** Whether the reminders are to be loaded again (a payment may have settled one). */
    @Volatile
    var isRefreshNeeded: Boolean = false
        private set

    fun setNeedsRefresh(needsRefresh: Boolean) {
        isRefreshNeeded = needsRefresh
    }
}

val reminderRepository: ReminderRepository = ReminderRepository()
