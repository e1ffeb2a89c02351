package se.belleto.calritix.oldstartpage.topay

import se.belleto.calritix.lib.reminders.model.DisplayableReminder

/** What the to-pay card shows. */
sealed class ToPayState {

    /**
     * The [reminders] left to handle, or, when the bank's [serverStatus] is complete, that all is handled;
     * [enhanceContent] sums them up in one row that opens the list; [hasError] puts a try-again row on top.
     */
    data class ShowReminders(
        val reminders: List<DisplayableReminder>,
        val serverStatus: ServerStatus,
        val enhanceContent: Boolean = false,
        val hasError: Boolean = false,
        val showProgressBar: Boolean = false,
    ) : ToPayState()

    /** The bank's status of the customer's bills. */
    data class ServerStatus(val isComplete: Boolean)
}
