package se.belleto.calritix.lib.reminders

import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.lib.reminders.model.ReminderState

/** The customer's reminder of what is left to sign, if any, as the e-signing is opened with it. */
fun reminderForSigning(state: ReminderState): DisplayableReminder? =
    state.toPayReminders.firstOrNull { it is DisplayableReminder.UnsignedPaymentsOrTransfers }
