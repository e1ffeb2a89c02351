package se.belleto.calritix.lending.ucl.analytics.offer.coapp

import se.belleto.calritix.lib.analytics.Analytics

/** The steps of a co-applicant's answer to an offer, tracked as page views with the offer's id. */
sealed class UCLCoApplicantOfferStep(private val pageName: String, private val offerId: String?) {

    class ApprovalStep(offerId: String?) : UCLCoApplicantOfferStep("ucl-coapp-offer-approval", offerId)

    fun track() = Analytics.trackPageView(pageName, offerId)
}
