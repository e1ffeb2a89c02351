package se.belleto.calritix.oldstartpage.digitalkyc.model

/** How urgent the KYC case is; 98 and 99 are the levels past the deadline. */
enum class ReminderLevel {
    URGENCY_LEVEL_0,
    URGENCY_LEVEL_1,
    URGENCY_LEVEL_2,
    URGENCY_LEVEL_98,
    URGENCY_LEVEL_99,
}
