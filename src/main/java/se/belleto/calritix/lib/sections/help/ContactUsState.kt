package se.belleto.calritix.lib.sections.help

/** What the help section's "contact us" items show: whether calling us is marked as priority. */
data class ContactUsState(
    val showPriority: Boolean,
)
