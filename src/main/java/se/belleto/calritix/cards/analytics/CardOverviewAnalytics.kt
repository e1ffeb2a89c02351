/*
 * Sends the card screens' page views and the temporary block's two button taps to Analytics;
 * TempBlockAnalytics can only be made through forCardType, which fixes the page name that both of
 * its taps are reported under.
 */
package se.belleto.calritix.cards.analytics

import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.lib.analytics.Analytics

/** Page views of the card screens, e.g. "cards/debit-card-details". */
object CardOverviewAnalytics {
    fun trackScreen(pageName: String) {
        Analytics.trackPageView(pageName)
    }
}

/** The temporary block's tracking, per kind of card. */
class TempBlockAnalytics private constructor(private val pageName: String) {

    fun trackTempBlockButtonClicked() {
        Analytics.trackAction("temp-block", pageName, null)
    }

    fun trackOpenCardButtonClicked() {
        Analytics.trackAction("temp-unblock", pageName, null)
    }

    companion object {
        /**
         * The when is used as a value with no else, so it must cover every CardType, and a new
         * card type needs its own page name here before this compiles.
         */
        fun forCardType(cardType: CardType): TempBlockAnalytics = TempBlockAnalytics(
            when (cardType) {
                CardType.DEBIT_CARD -> "cards/debit-card-block"
                CardType.CREDIT_CARD -> "cards/credit-card-block"
                CardType.SUPPLEMENTARY_CARD -> "cards/supplementary-card-block"
            }
        )
    }
}
