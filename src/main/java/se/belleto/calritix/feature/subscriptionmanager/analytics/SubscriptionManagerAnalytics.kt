package se.belleto.calritix.feature.subscriptionmanager.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** A step of the subscription manager's activation, as the older analytics names it, with where it was opened from. */
sealed class SubscriptionManagerAnalyticsStep(val pageName: String, val source: String) {
    class ActivateStartStep(source: String) : SubscriptionManagerAnalyticsStep("my-services/my-services-activate/start-info", source)
    class ActivateStep2Step(source: String) : SubscriptionManagerAnalyticsStep("my-services/my-services-activate/step2-agreement", source)
}

object SubscriptionManagerAnalytics {
    fun track(step: SubscriptionManagerAnalyticsStep) = Analytics.trackPageView(step.pageName)
}
