package se.belleto.calritix.loan.mortgagemore.analytics.pages

import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.lib.analytics.Analytics

/** The pages where an applicant approves a Mortgage More application made with them, tracked as page views. */
sealed class MortgageMoreApprovalAdobeFlowStep(private val step: AdobeStep, private val pageName: String, private val loan: AnalyticsDataMortgageMoreLoan) {

    /** The application to approve is shown. */
    class StartStep(loan: AnalyticsDataMortgageMoreLoan) : MortgageMoreApprovalAdobeFlowStep(AdobeStep.Start(), "approve-application", loan)

    fun track() = Analytics.trackPageView("mortgage-more-approval-${step.name}-$pageName", null, loan)
}
