package se.belleto.calritix.feature.quatevio.analytics.v2.parentalcontrol

import se.belleto.calritix.analytics.adobe.model.AdobePage

/** A screen of the parental-control flow as analytics v2 names it. */
sealed class ParentalControlFlowStep(val name: String) {
    object Information : ParentalControlFlowStep("information")
}

/** Builds the analytics v2 page of a parental-control flow step. */
class ParentalControlAnalyticsBuilder {

    fun build(step: ParentalControlFlowStep): AdobePage = AdobePage("child-services:parental-control:${step.name}")
}
