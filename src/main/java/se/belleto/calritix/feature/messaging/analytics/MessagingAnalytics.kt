package se.belleto.calritix.feature.messaging.analytics

import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent

/** A step of writing a new message in the newer inbox, as tracked. */
sealed class NewMessageStep(val pageName: String, val subSection: String, val step: AdobeStep) {
    class NewMessageStart(pageName: String, subSection: String, step: AdobeStep) : NewMessageStep(pageName, subSection, step)
}

/** The tracking of the newer inbox. */
object MessagingAnalytics {
    fun toAdobeEvent(step: NewMessageStep): AdobeEvent = AdobeEvent("messaging/${step.pageName}").apply {
        pageName = "messaging/${step.pageName}"
        data[AdobeKey("app.subsection")] = AdobeValue(step.subSection)
        data[AdobeKey("app.flow.step")] = AdobeValue(step.step.name)
    }
}
