package se.belleto.calritix.lib.reminders.model

/**
 * The customer's reminders: [toPayReminders] what is left to pay or sign, [eInvoiceSum] what the incoming
 * e-invoices come to (formatted), [toPayComplete] the bank's word that everything to pay is handled.
 */
data class ReminderState(
    val toPayReminders: List<DisplayableReminder> = emptyList(),
    val eInvoiceSum: String? = null,
    val toPayComplete: Boolean = false,
)
