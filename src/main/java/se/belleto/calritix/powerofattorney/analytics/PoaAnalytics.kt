package se.belleto.calritix.powerofattorney.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The power of attorney screens' pages. */
enum class PoaAnalyticsPage(val pageName: String) {
    OVERVIEW("power-of-attorney/overview"),
    DETAILS("power-of-attorney/details"),
    FAQ("power-of-attorney/faq"),
}

/** Page views of the power of attorney screens, under the three names the screens call. */
object PoaAnalytics {
    fun trackPage(page: PoaAnalyticsPage) = Analytics.trackPageView(page.pageName)

    fun trackPageView(page: PoaAnalyticsPage) = trackPage(page)

    fun track(page: PoaAnalyticsPage) = trackPage(page)
}
