package se.belleto.calritix.oldstartpage.virtualassistant

/** How the assistant card shows: [EXPANDED] with its welcome text and read-more link, [COLLAPSED] with the field alone. */
enum class VirtualAssistantWidgetState {
    EXPANDED,
    COLLAPSED,
}
