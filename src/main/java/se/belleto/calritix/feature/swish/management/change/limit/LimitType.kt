package se.belleto.calritix.feature.swish.management.change.limit

/** The kinds of Swish amount limit the bank keeps. */
enum class LimitType {
    /** What may be sent over seven rolling days: the weekly limit. */
    ROLLING_7,
    /** A raised limit for a while. */
    TEMPORARY,
    DAILY_P2P,
    DAILY_P2B,
    /** The youth's limit over thirty rolling days. */
    ROLLING_30,
}

/** The limit type of this name; an unknown or missing name throws, as [LimitType.valueOf] does. */
fun String?.toLimitType(): LimitType = LimitType.valueOf(this ?: "")
