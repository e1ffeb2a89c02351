package se.belleto.calritix.lending.mortgagenew.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The steps of a mortgage co-applicant's flow, tracked as page views. */
sealed class MNCoApplicantAdobeFlowStep(private val pageName: String) {

    object ApprovalStep : MNCoApplicantAdobeFlowStep("mn-coapp-approval")

    object CompleteYellow : MNCoApplicantAdobeFlowStep("mn-complete-yellow")

    fun trackState() = Analytics.trackPageView(pageName, null)
}
