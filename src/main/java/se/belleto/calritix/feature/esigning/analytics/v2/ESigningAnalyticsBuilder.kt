/*
 * Turns e-signing screens into analytics v2 pages and events. A ESigningFlowStep names a screen,
 * and build makes a page called "esigning:<name>" with data chosen by the step's subtype. Action
 * and error events carry that same page name, so they group under the page. The enums hold the
 * exact strings sent for clicks and errors.
 */
package se.belleto.calritix.feature.esigning.analytics.v2

import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** A screen of the e-signing flow as analytics v2 names it. */
sealed class ESigningFlowStep(val name: String) {
    class AgreementsDetails : ESigningFlowStep("agreement-details")

    /**
     * Every field has a default, so ReadyToApprove() is valid and reports only the corporate flag
     * as false.
     */
    class ReadyToApprove(
        val isCorporateSignatory: Boolean = false,
        val signStepNames: List<String>? = null,
        val signStepCount: Int? = null
    ) : ESigningFlowStep("ready-to-approve")

    /**
     * Signing has no defaults, so callers must pass null explicitly when names or count are
     * unknown.
     */
    class Signing(
        val hasUserApprovedSigning: Boolean,
        val signStepNames: List<String>?,
        val signStepCount: Int?
    ) : ESigningFlowStep("signing")
}

/** The clicks tracked in the e-signing flow. */
enum class ESigningEvents(val value: String) {
    CLICK("click"),
    READY_APPROVE("ready-approve"),
    READY_CANCEL("ready-cancel"),
    READY_ORDER("ready-order"),
    CHANGE_ID_METHOD("change-id-method")
}

/** Why the customer could not approve an agreement. */
enum class ESigningErrors(val value: String) {
    APPROVE_BLOCKED_CHANGE_ID_METHOD("approve-blocked-change-id-method"),
    APPROVE_BLOCKED_WRONG_ID_METHOD("approve-blocked-wrong-id-method"),
    APPROVE_BLOCKED_BANK_ID_TOO_NEW("approve-blocked-bank-id-too-new"),
    APPROVE_BLOCKED_NEED_MORE_INFORMATION("approve-blocked-need-more-information"),
    APPROVE_BLOCKED_NEED_MORE_INFORMATION_CORP("approve-blocked-need-more-information-corp")
}

/** Builds the analytics v2 pages and events of the e-signing flow. */
class ESigningAnalyticsBuilder {

    /**
     * For example, ReadyToApprove(true, listOf("Loan", "Card"), 2) gives the page
     * "esigning:ready-to-approve" with corporateSignatory true, stepCount 2 and steps "Loan,Card".
     */
    fun build(eSigningFlowStep: ESigningFlowStep): AdobePage = AdobePage("$PREFIX:${eSigningFlowStep.name}", data(eSigningFlowStep))

    /**
     * A state event is the same page that build makes.
     */
    fun buildStateEvent(eSigningFlowStep: ESigningFlowStep): AdobePage = build(eSigningFlowStep)

    /**
     * The event name is the enum's value and its type is the click type's value.
     */
    fun buildActionEvent(eSigningEvent: ESigningEvents, adobeClickType: AdobeClickType, eSigningFlowStep: ESigningFlowStep): AdobeEvent =
        AdobeEvent(eSigningEvent.value, adobeClickType.value).apply { pageName = "$PREFIX:${eSigningFlowStep.name}" }

    /** An error shown on [eSigningFlowStep]; [blocking] when it stops the customer from going on. */
    fun createErrorEvent(error: ESigningErrors, eSigningFlowStep: ESigningFlowStep, blocking: Boolean): AdobeEvent =
        AdobeEvent("error:${error.value}", if (blocking) "blocking" else "info").apply { pageName = "$PREFIX:${eSigningFlowStep.name}" }

    /**
     * The when is exhaustive over the sealed class, so a new subtype needs its own branch here.
     * AgreementsDetails adds no data.
     */
    private fun data(step: ESigningFlowStep) = AdobeData().apply {
        when (step) {
            is ESigningFlowStep.ReadyToApprove -> {
                put(AdobeKey("app.esigning.corporateSignatory"), AdobeValue(step.isCorporateSignatory))
                // Count and names are only put when they are non-null, so the key is left out
                // rather than sent empty.
                step.signStepCount?.let { put(AdobeKey("app.esigning.stepCount"), AdobeValue(it)) }
                step.signStepNames?.let { put(AdobeKey("app.esigning.steps"), AdobeValue(it.joinToString(","))) }
            }
            is ESigningFlowStep.Signing -> {
                // The approved flag is always sent for Signing.
                put(AdobeKey("app.esigning.approved"), AdobeValue(step.hasUserApprovedSigning))
                step.signStepCount?.let { put(AdobeKey("app.esigning.stepCount"), AdobeValue(it)) }
                step.signStepNames?.let { put(AdobeKey("app.esigning.steps"), AdobeValue(it.joinToString(","))) }
            }
            is ESigningFlowStep.AgreementsDetails -> Unit
        }
    }

    private companion object {
        /**
         * Shared by page names and event page names.
         */
        const val PREFIX = "esigning"
    }
}
