/*
 * Describes each page of the Mortgage More application for analytics and sends its page view. A
 * caller builds the subclass for the page being shown, giving it an AdobeStep, a page name, an
 * optional url and the loan's analytics data, and then calls track(). Every subclass passes its
 * four values straight to the base constructor. All behaviour therefore sits in track(), and the
 * subclasses differ only by type.
 */
package se.belleto.calritix.loan.mortgagemore.analytics.pages

import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.lib.analytics.Analytics

/** The steps of the Mortgage More application, tracked as page views "mortgage-more-<step>-<page>". */
sealed class MortgageMoreApplicationAdobeFlowStep(
    private val step: AdobeStep,
    private val pageName: String,
    private val url: String?,
    private val data: AnalyticsDataMortgageMoreLoan,
) {
    /**
     * None of these subclasses adds a member, and the page name is whatever the caller passes, so
     * two step types given the same step and page name produce the same tracked name.
     */
    class IntroductionStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class CollateralStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class PersonalInformationStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class PrimaryAccommodationStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class ExistingAccommodationStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class ManuallyAddedAccommodationStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class OtherAccommodationsStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class OtherLoansAndCreditsStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class AddCarStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class AddLoanOrCreditStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    class VerifyAndSubmitStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    /**
     * VerifyTermsStep and VerifyAndSubmitStep are separate types built the same way; the caller
     * chooses which one a page reports.
     */
    class VerifyTermsStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    /** The case's offer was not accepted in time. */
    class AnswerAgedStep(step: AdobeStep, pageName: String, url: String?, data: AnalyticsDataMortgageMoreLoan) :
        MortgageMoreApplicationAdobeFlowStep(step, pageName, url, data)

    /**
     * Joins step.name and pageName with no check or escaping, so a step named s with page p is
     * sent as "mortgage-more-s-p". The url, which may be null, and data are passed along with it.
     */
    fun track() = Analytics.trackPageView("mortgage-more-${step.name}-$pageName", url, data)
}
