/*
 * Builds Adobe flow records for the daily and temporary limit changes and sends their completion
 * pages through AdobeTracker. Both completion methods name the flow with flowName, fill an
 * AdobeData map of "app.flow" keys and track a page whose Complete step carries that flow.
 * TransferLimitsAdobeFlowBuilder makes the same kind of flow for other steps, writing the step and
 * the flow type in lower case; it only builds the flow and does not track it.
 */
package se.belleto.calritix.feature.transferlimitsadministration.analytics.v3

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** The limit change flows as analytics V2 (Adobe) tracks them. */
object TransferLimitsFlowTrackerV3 {
    /**
     * The builder writes these in lower case, as "daily_limit" or "temporary_limit".
     */
    enum class FlowType { DAILY_LIMIT, TEMPORARY_LIMIT }

    /**
     * Written in lower case, as "start" or "complete".
     */
    enum class StepDescription { START, COMPLETE }

    /**
     * flowId returns this same text, so a flow's id and name never differ.
     */
    fun flowName(type: FlowType): String = when (type) {
        FlowType.DAILY_LIMIT -> "change-daily-limit"
        FlowType.TEMPORARY_LIMIT -> "change-temporary-limit"
    }

    /** The id a flow of [type] is tracked under. */
    fun flowId(type: FlowType): String = flowName(type)

    /** A change of the temporary limit is done (or the limit removed, [isItRemove]). */
    fun trackLimitChangeComplete(
        analyticsSource: String,
        oldLimit: String?,
        newLimit: String,
        limitEndDate: String,
        customerId: String,
        isItRemove: Boolean,
    ) {
        // A null oldLimit goes out as an empty string, and the removal flag is passed as a
        // Boolean, while the daily flow's feedback flag is sent as text.
        val flow = AdobeFlow(
            flowName(FlowType.TEMPORARY_LIMIT),
            AdobeData(
                mapOf(
                    AdobeKey("app.flow.source") to AdobeValue(analyticsSource),
                    AdobeKey("app.flow.loginMethod") to AdobeValue(customerId),
                    AdobeKey("app.flow.oldLimit") to AdobeValue(oldLimit.orEmpty()),
                    AdobeKey("app.flow.newLimit") to AdobeValue(newLimit),
                    AdobeKey("app.flow.endDate") to AdobeValue(limitEndDate),
                    AdobeKey("app.flow.remove") to AdobeValue(isItRemove),
                )
            )
        )
        // This is the temporary limit's confirmation page; the daily limit has its own path below.
        AdobeTracker.track(AdobePage("security/change-limit-temporary/complete-confirmation", AdobeStep.Complete().withFlow(flow)))
    }

    /** The daily limit's change is done: from [source] kronor to [target]. */
    fun trackCompletion(loginMethod: String, source: String, target: String, didSendFeedback: Boolean) {
        // There is no source key here: source is the old limit and is sent as "app.flow.oldLimit".
        val flow = AdobeFlow(
            flowName(FlowType.DAILY_LIMIT),
            AdobeData(
                mapOf(
                    AdobeKey("app.flow.loginMethod") to AdobeValue(loginMethod),
                    AdobeKey("app.flow.oldLimit") to AdobeValue(source),
                    AdobeKey("app.flow.newLimit") to AdobeValue(target),
                    AdobeKey("app.flow.feedback") to AdobeValue(didSendFeedback.toString()),
                )
            )
        )
        // Attaching the flow to the Complete step is what sends its values with the page.
        AdobeTracker.track(AdobePage("security/change-limit/complete-confirmation", AdobeStep.Complete().withFlow(flow)))
    }
}

/** The values of a tracked limit change flow. */
object TransferLimitsAdobeFlowBuilder {
    /** The flow [flowId] at [flowStep], started from [entryPoint] with [selectedLimitAmount] chosen. */
    fun build(
        flowId: String,
        entryPoint: String,
        selectedLimitAmount: String,
        flowStep: TransferLimitsFlowTrackerV3.StepDescription,
        flowType: TransferLimitsFlowTrackerV3.FlowType,
    ): AdobeFlow = AdobeFlow(
        flowId,
        AdobeData(
            mapOf(
                AdobeKey("app.flow.source") to AdobeValue(entryPoint),
                AdobeKey("app.flow.limit") to AdobeValue(selectedLimitAmount),
                AdobeKey("app.flow.stepDescription") to AdobeValue(flowStep.name.lowercase()),
                AdobeKey("app.flow.type") to AdobeValue(flowType.name.lowercase()),
            )
        )
    )

    /**
     * Uses the same four keys as build, but the amount arrives as a number and is written as
     * decimal text, so 10000 gives "10000".
     */
    fun buildFlow(
        name: String,
        source: String,
        amount: Int,
        step: TransferLimitsFlowTrackerV3.StepDescription,
        type: TransferLimitsFlowTrackerV3.FlowType,
    ): AdobeFlow = AdobeFlow(
        name,
        AdobeData(
            mapOf(
                AdobeKey("app.flow.source") to AdobeValue(source),
                AdobeKey("app.flow.limit") to AdobeValue(amount.toString()),
                AdobeKey("app.flow.stepDescription") to AdobeValue(step.name.lowercase()),
                AdobeKey("app.flow.type") to AdobeValue(type.name.lowercase()),
            )
        )
    )
}
