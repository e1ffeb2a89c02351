package se.belleto.calritix.analytics.adobe.model

import se.belleto.calritix.analytics.adobe.container.AdobeData

/** A tracked click or other event; [type] is an [se.belleto.calritix.analytics.adobe.container.AdobeClickType] value. */
data class AdobeEvent(val name: String, val type: String? = null) {
    /** The values sent with the event. */
    val data = AdobeData()

    /** The page the event happened on, set before tracking. */
    var pageName: String? = null
}

/** A tracked page view. */
data class AdobePage(val name: String, val data: AdobeData = AdobeData()) {
    /** Sends the values of [flow] at [step] with the page. */
    fun addFlow(flow: AdobeFlow, step: se.belleto.calritix.analytics.adobe.container.AdobeStep) {
        data.putAll(step.withFlow(flow))
    }
}

/** A tracked flow (a sequence of steps such as a sign-up). */
data class AdobeFlow(val name: String, val data: AdobeData = AdobeData())
