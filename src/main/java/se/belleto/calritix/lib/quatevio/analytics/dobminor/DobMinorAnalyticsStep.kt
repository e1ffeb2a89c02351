package se.belleto.calritix.lib.quatevio.analytics.dobminor

/** A step of the register-your-child flow, tracked by its page name (analytics v1). */
sealed class DobMinorAnalyticsStep(val pageName: String) {

    /** The introduction of the flow. */
    class StepO : DobMinorAnalyticsStep("child-services:register-your-child:intro")

    /** The entry of the child's personal identity number. */
    class StepStart : DobMinorAnalyticsStep("child-services:register-your-child:start")

    /** The child's details, with the child's [minorInfo]. */
    class StepStartB(minorInfo: String) : DobMinorAnalyticsStep("child-services:register-your-child:child-info:$minorInfo")

    /** The tax residency questions, with the child's [minorInfo]. */
    class Step2(minorInfo: String) : DobMinorAnalyticsStep("child-services:register-your-child:tax-residency:$minorInfo")

    /** The choice of accounts, with the accounts chosen ([state]). */
    class Step3(state: String) : DobMinorAnalyticsStep("child-services:register-your-child:choose-account:$state")

    /** The know-your-customer questions of the account of [accountType], with the accounts chosen ([state]). */
    class Step4(accountType: String?, state: String) :
        DobMinorAnalyticsStep("child-services:register-your-child:kyc:${accountType?.lowercase()}:$state")
}
