package se.belleto.calritix.ui.badge

/** The kinds of Oak badge; each has its own colours (a badge showing 0 is always the empty colours). */
enum class OakBadgeType {
    NORMAL,
    INFO,
    URGENT,
}

/** What an OakBadge shows: a count (above 99 shown as "99+" when capped) in the colours of its type. */
data class OakBadgeConfig(
    val value: Int,
    val type: OakBadgeType = OakBadgeType.NORMAL,
    val capped: Boolean = true,
)
