package se.belleto.calritix.feature.trackandtrace.components.timeline

/** The look of a timeline step's badge (written from `TimelineBadge` and `TimelineStepItem`, its readers). */
data class TimelineBadgeConfig(val value: Int, val type: TimelineBadgeType)

enum class TimelineBadgeType { COMPLETED, ACTIVE, FUTURE, UNKNOWN }
