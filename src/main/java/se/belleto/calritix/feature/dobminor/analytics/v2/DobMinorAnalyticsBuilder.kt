package se.belleto.calritix.feature.dobminor.analytics.v2

import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** A screen of the register-your-child flow as analytics v2 names it. */
sealed class DobMinorFlowStep(val name: String) {
    object Information : DobMinorFlowStep("information")
    object Introduction : DobMinorFlowStep("introduction")
    class InformationAboutMinor(minorInfo: String) : DobMinorFlowStep("information-about-minor:$minorInfo")
    class TaxResidency(minorInfo: String) : DobMinorFlowStep("tax-residency:$minorInfo")
    class ChooseAccount(state: String) : DobMinorFlowStep("choose-account:$state")
    class Kyc(accountType: String?, state: String) : DobMinorFlowStep("kyc:${accountType?.lowercase()}:$state")
}

/** Builds the analytics v2 pages and events of the register-your-child flow. */
class DobMinorAnalyticsBuilder {

    fun buildViewData(flowStep: DobMinorFlowStep): AdobePage = buildScreen(flowStep)

    /** An [action] on [flowStep]; [evar55] marks it as the user's own choice or check, not the flow's. */
    fun buildActionData(flowStep: DobMinorFlowStep, action: String, evar55: Boolean): AdobeEvent =
        AdobeEvent(action, if (evar55) "flow-action" else "flow-step").apply {
            pageName = "$PREFIX:${flowStep.name}"
        }

    companion object {
        private const val PREFIX = "child-services:register-your-child"

        fun buildScreen(flowStep: DobMinorFlowStep): AdobePage = AdobePage("$PREFIX:${flowStep.name}")

        /** An event telling why the flow stopped at [flowStep]; [pauseFlow] marks the flow as paused there. */
        fun buildWithReason(flowStep: DobMinorFlowStep, reason: String, pauseFlow: Boolean): AdobeEvent =
            AdobeEvent(reason, if (pauseFlow) "flow-paused" else "flow-step").apply {
                pageName = "$PREFIX:${flowStep.name}"
            }
    }
}
