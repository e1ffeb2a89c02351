package se.belleto.calritix.feature.youthtoadultconcept.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** A step of the youth-to-adult concept flow, tracked by its page name. */
sealed class YouthToAdultConceptStep(val pageName: String) {
    /** The introduction, with the bank's [status] ("Y2A_SUCCESS" or the error that stops the flow). */
    class Information(status: String) : YouthToAdultConceptStep("youth-to-adult-concept:information:$status")
    class StartBankServices : YouthToAdultConceptStep("youth-to-adult-concept:bank-services")
    class StartBankServicesWithCard : YouthToAdultConceptStep("youth-to-adult-concept:bank-services-with-card")
    class ChooseAccount : YouthToAdultConceptStep("youth-to-adult-concept:choose-account")
    class ESigning : YouthToAdultConceptStep("youth-to-adult-concept:e-signing")
    class Complete : YouthToAdultConceptStep("youth-to-adult-concept:complete")
}

/** Tracks the concept flow's steps. */
object YouthToAdultConceptTracker {

    fun track(step: YouthToAdultConceptStep) {
        Analytics.trackPageView(step.pageName)
    }

    fun trackStep(step: YouthToAdultConceptStep) = track(step)
}
