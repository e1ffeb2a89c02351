package se.belleto.calritix.feature.trackandtrace.components.timeline

/** The look of a timeline step's badge (read by `TimelineBadge` and `TimelineStepItem`). */
data class TimelineBadgeConfig(val value: Int, val type: TimelineBadgeType)

enum class TimelineBadgeType { COMPLETED, ACTIVE, FUTURE, UNKNOWN }
