package se.belleto.calritix.feature.transferlimitsadministration.analytics

/** Where a limit change was started, as analytics names it. */
enum class AnalyticsSource(val analyticsName: String) {
    TRANSFERS("transfers"),
    OTHER("other"),
    MORE_AMOUNTS_DIALOG("more-amounts-dialog"),
    SECURITY_SETTINGS("security-settings"),
}
