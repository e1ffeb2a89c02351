package se.belleto.calritix.common.analytics

/** How a loan application ended, as its completion is tracked: granted, refused or pending, automatically or by an adviser. */
enum class LoanAnalyticsCompletionStatus(val value: String) {
    GREEN("green"),
    YELLOW_GREEN("yellow-green"),
    YELLOW("yellow"),
    YELLOW_RED("yellow-red"),
    RED("red"),
}
