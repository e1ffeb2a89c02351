package se.belleto.calritix.oldstartpage.notificationprimer.analytics

import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** A step of the primer in the V2 (Adobe) tracking; [userType] is a [UserType] value. */
sealed class NotificationPrimerStep(val name: String, val step: AdobeStep) {
    abstract val userType: String

    data class StartInfo(override val userType: String) : NotificationPrimerStep("start-info", AdobeStep.Step(0))

    /** The answer to the system's permission question, tracked as an event of [type]. */
    data class StartInfoB(
        override val userType: String,
        val pageName: String,
        val type: String,
        val adobeStep: AdobeStep,
    ) : NotificationPrimerStep(pageName, adobeStep)

    data class About(override val userType: String) : NotificationPrimerStep("about", AdobeStep.Step(2))

    data class Confirmation(override val userType: String) : NotificationPrimerStep("confirmation", AdobeStep.Step(3))
}

/** Builds the primer's V2 (Adobe) pages and events. */
object NotificationPrimeAnalyticsV3 {
    private val flow = AdobeFlow("notification-primer")

    private fun pageName(step: NotificationPrimerStep) = "${flow.name}:${step.name}"

    private fun data(step: NotificationPrimerStep): AdobeData = step.step.toData(flow).apply {
        put(AdobeKey("app.notificationprimer.usertype"), AdobeValue(step.userType))
    }

    /** The page of [step]; [isError] tells a page shown for a failure. */
    fun forPage(step: NotificationPrimerStep, isError: Boolean): AdobePage =
        AdobePage(pageName(step), data(step).apply { put(AdobeKey("app.page.error"), AdobeValue(isError)) })

    /** The start of the flow: the page of its first [step]. */
    fun startEvent(step: NotificationPrimerStep, isError: Boolean): AdobePage =
        forPage(step, isError).apply { data[AdobeKey("app.flow.start")] = AdobeValue(true) }

    /** A tap on [action] on the page of [step]. */
    fun clickEvent(step: NotificationPrimerStep, action: String): AdobeEvent =
        AdobeEvent(action, (step as? NotificationPrimerStep.StartInfoB)?.type ?: AdobeClickType.BUTTON.value)
            .apply { pageName = pageName(step) }

    /** The customer's answer [action] on the page of [step]. */
    fun forStep(step: NotificationPrimerStep, action: String): AdobeEvent = clickEvent(step, action)
}
