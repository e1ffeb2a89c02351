package se.belleto.calritix.lib.quatevio.analytics.dobminor

/** A step of the register-your-child flow, tracked by its page name (analytics v1). */
sealed class DobMinorAnalyticsStep(val pageName: String) {

    /** The introduction of the flow. */
    class StepO : DobMinorAnalyticsStep("child-services:register-your-child:intro")

    /** The entry of the child's personal identity number. */
    class StepStart : DobMinorAnalyticsStep("child-services:register-your-child:start")

    /** The child's details, with the child's [minorInfo]. */
    class StepStartB(minorInfo: String) : DobMinorAnalyticsStep("child-services:register-your-child:child-info:$minorInfo")
}
