package se.belleto.calritix.lib.youthtoadultlib.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** A step of the youth-to-adult flow, tracked by its page name (analytics v1). */
sealed class YouthToAdultAnalyticsStep(val pageName: String) {

    /** The introduction, with the bank's [status] ("Y2A_SUCCESS" or the error that stops the flow). */
    class StepO(status: String, concept: Boolean) : YouthToAdultAnalyticsStep("${prefix(concept)}:intro:$status")

    /** The bank services, the first step. */
    class StepStart(concept: Boolean) : YouthToAdultAnalyticsStep("${prefix(concept)}:bank-services")

    /** The concept's bank services, for a customer who has a card service already. */
    class StepStartB : YouthToAdultAnalyticsStep("${prefix(true)}:bank-services-with-card")

    class Step2(name: String, concept: Boolean) : YouthToAdultAnalyticsStep("${prefix(concept)}:$name")

    class Step3(name: String, flowId: String?) : YouthToAdultAnalyticsStep("${prefix(false)}:$name:$flowId")

    /** The contact details, named by [name]. */
    class Step4(name: String) : YouthToAdultAnalyticsStep("${prefix(false)}:$name")

    /** The e-signing of the agreement, for the flow [name] with the services [products]. */
    class Step5(name: String, products: String?) : YouthToAdultAnalyticsStep("${prefix(false)}:e-signing:$name:$products")

    /** The flow done at step [step], for the flow [name] with the services [products]. */
    class StepComplete(step: Int, name: String?, products: String?) : YouthToAdultAnalyticsStep("${prefix(false)}:complete:$step:$name:$products")

    companion object {
        private fun prefix(concept: Boolean) = if (concept) "youth-to-adult-concept" else "youth-to-adult"
    }
}

/** Tracks the youth-to-adult flow's steps (analytics v1). */
object YouthToAdultAnalytics {

    fun trackStep(step: YouthToAdultAnalyticsStep) {
        Analytics.trackPageView(step.pageName)
    }
}
