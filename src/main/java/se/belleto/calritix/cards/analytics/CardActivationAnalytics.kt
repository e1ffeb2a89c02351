package se.belleto.calritix.cards.analytics

import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.lib.analytics.Analytics

/** The card activation's steps, tracked as page views of its flow. */
object CardActivationAnalytics {
    fun track(step: AdobeStep, name: String) {
        Analytics.trackPageView("cards/card-activation/$name")
    }
}
