package se.belleto.calritix.feature.approvalsandchoices.adobe.v2

import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue

/** The consent's values of the tracked flow (analytics v2). */
object ApprovalsAndChoicesAdobeData {
    /** The consent named [consentName], given ([accept]) or withdrawn. */
    fun consentData(accept: Boolean, consentName: String?) = AdobeData(
        linkedMapOf(
            AdobeKey("app.consent.name") to AdobeValue(consentName.toString()),
            AdobeKey("app.consent.accept") to AdobeValue(accept)
        )
    )
}
