package se.belleto.calritix.cards.analytics.blockandreplace

import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.lib.analytics.Analytics

/** A step of the block flow, tracked as a page view of its flow. */
sealed class CardBlockAnalyticsStep {
    abstract val pageName: String

    data class StepStart(val cardDetailsType: CardBlockType, val cardProductName: String) : CardBlockAnalyticsStep() {
        override val pageName: String get() = "cards/${cardDetailsType.name.lowercase().replace('_', '-')}/reason"
    }
}

object CardBlockAndReplaceAnalytics {
    fun track(event: CardBlockAnalyticsStep) {
        Analytics.trackPageView(event.pageName)
    }
}
