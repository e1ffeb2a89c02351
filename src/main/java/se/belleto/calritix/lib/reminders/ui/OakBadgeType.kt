package se.belleto.calritix.lib.reminders.ui

/** How urgent a reminder is; its badge is drawn in the matching colours. */
enum class OakBadgeType {
    Attention,
    Urgent,
    Info,
}
