/*
 * Reports the credit card application's screens to Analytics as page views under
 * "cards/credit-card-application". The two event classes send theirs from init, so constructing
 * one tracks it, and every further construction tracks it again.
 */
package se.belleto.calritix.cards.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The credit card application's page views and events. */
object CreditCardApplicationAnalytics {
    /** A tab of the entry chosen. */
    class TabClickedEvent(position: Int) {
        init {
            Analytics.trackPageView("cards/credit-card-application/tab/$position")
        }
    }

    object CardInfoPage {
        /** The card shown on the entry. */
        class CreditCardTypeProductCodeEvent(productCode: String) {
            init {
                Analytics.trackPageView("cards/credit-card-application/card/$productCode")
            }
        }
    }

    object CardInsurancePage {
        fun trackInsuranceTab() = Analytics.trackPageView("cards/credit-card-application/insurances")
        fun trackBenefitsTab() = Analytics.trackPageView("cards/credit-card-application/benefits")
        fun trackPageView(productCode: String) =
            Analytics.trackPageView("cards/credit-card-application/insurances-and-benefits/$productCode")
    }

    /**
     * The name is put into the path as it stands, so a name containing "/" adds more path
     * segments.
     */
    fun trackWebEvent(name: String) = Analytics.trackPageView("cards/credit-card-application/web/$name")
}
