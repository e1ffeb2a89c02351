/*
 * Names each step of the unsecured loan application for analytics and reports it as a page view.
 * Every subclass fixes its own page name and passes on the entry point it is given. The two
 * completion objects always report a null entry point. Calling `track()` or invoking a step
 * directly, as in `step()`, sends the same page view.
 */
package se.belleto.calritix.lending.ucl.analytics.apply

import se.belleto.calritix.lib.analytics.Analytics

/** The steps of the unsecured loan application, tracked as page views with the flow's entry point. */
sealed class UCLApplyForLoanAnalyticsStep(private val pageName: String, private val entryPoint: String?) {

    /**
     * A new instance is created for each entry point, while the page name stays the same across
     * instances.
     */
    class IntroStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-intro", entryPoint)

    class AboutApplicantsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-about-applicants", entryPoint)

    class AboutCoApplicantsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-about-co-applicants", entryPoint)

    class AccommodationsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-accommodations", entryPoint)

    class CarsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-cars", entryPoint)

    class OtherLoansStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-other-loans", entryPoint)

    class RedeemStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-redeem", entryPoint)

    class OtherAccommodationsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-other-accommodations", entryPoint)

    class CarOwningTypeStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-car-owning-type", entryPoint)

    class VerifyStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-verify", entryPoint)

    class VerifyTermsStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-verify-terms", entryPoint)

    class AddLoansStep(entryPoint: String?) :
        UCLApplyForLoanAnalyticsStep("ucl-add-loans", entryPoint)

    /** The application sent and pending at the bank. */
    object CompleteYellow : UCLApplyForLoanAnalyticsStep("ucl-complete-yellow", null)

    /** The application rejected. */
    object CompleteRed : UCLApplyForLoanAnalyticsStep("ucl-complete-red", null)

    /**
     * Sends the page name and the entry point as they stand, including a null entry point.
     */
    fun track() = Analytics.trackPageView(pageName, entryPoint)

    /**
     * Lets a step be called like a function as shorthand for `track()`.
     */
    operator fun invoke() = track()
}
