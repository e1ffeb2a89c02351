/*
 * Describes the pages where a Mortgage More case's answer is shown and sends their page views. The
 * pending, positive and negative answer subclasses take their step, page name and status from the
 * caller. The co-applicant notice fixes its own step and page name and passes a null status.
 * track() then builds the name from whichever parts are present.
 */
package se.belleto.calritix.loan.mortgagemore.analytics.pages

import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.LoanAnalyticsCompletionStatus
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.lib.analytics.Analytics

/** The pages of a Mortgage More case's answer, tracked as page views "mortgage-more-<step>-<page>[-<status>]". */
sealed class MortgageMoreDecisionAdobeFlowStep(
    private val trigger: AdobeStep,
    private val name: String,
    private val status: LoanAnalyticsCompletionStatus?,
    private val loanType: AnalyticsDataMortgageMoreLoan,
) {
    /**
     * These three require a non-null status; only the co-applicant notice passes none.
     */
    class AnswerPendingStep(trigger: AdobeStep, name: String, status: LoanAnalyticsCompletionStatus, loanType: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreDecisionAdobeFlowStep(trigger, name, status, loanType)

    class AnswerPositiveStep(trigger: AdobeStep, name: String, status: LoanAnalyticsCompletionStatus, loanType: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreDecisionAdobeFlowStep(trigger, name, status, loanType)

    class AnswerNegativeStep(trigger: AdobeStep, name: String, status: LoanAnalyticsCompletionStatus, loanType: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreDecisionAdobeFlowStep(trigger, name, status, loanType)

    /** The applicant is told that the co-applicant is to approve the application. */
    class AnswerPendingInformCoAppStep(loan: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreDecisionAdobeFlowStep(AdobeStep.Complete(), "answer-inform-co-applicant", null, loan)

    /**
     * listOfNotNull drops the null parts before joining them with dashes, so the co-applicant
     * notice is sent as "mortgage-more-<trigger name>-answer-inform-co-applicant", with no status
     * at the end.
     */
    fun track() = Analytics.trackPageView(listOfNotNull("mortgage-more", trigger.name, name, status?.value).joinToString("-"), null, loanType)
}
