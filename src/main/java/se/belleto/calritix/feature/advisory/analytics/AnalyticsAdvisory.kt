package se.belleto.calritix.feature.advisory.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The savings goals' pages that are tracked by name. */
enum class AdvisoryPage(val pageName: String) {
    EDIT_GOAL_START("savings-goal/edit-goal/start")
}

/** Tracks [page] as shown. */
fun trackPage(page: AdvisoryPage) {
    Analytics.trackPageView(page.pageName)
}
