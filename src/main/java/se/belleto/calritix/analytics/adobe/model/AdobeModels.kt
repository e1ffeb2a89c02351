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

    /** The same as [addFlow]. */
    fun attachToFlow(flow: AdobeFlow, step: se.belleto.calritix.analytics.adobe.container.AdobeStep) = addFlow(flow, step)

    /** Tracks this page as [step] of [flow]. */
    fun track(flow: AdobeFlow, step: se.belleto.calritix.analytics.adobe.container.AdobeStep) {
        addFlow(flow, step)
        se.belleto.calritix.analytics.AdobeTracker.trackPage(this)
    }
}

/** A tracked flow (a sequence of steps such as a sign-up). */
data class AdobeFlow(val name: String, val data: AdobeData = AdobeData()) {
    /** The kind of flow, the first part of a flow's name. */
    enum class FlowType(val value: String) { SERVICE("service") }

    /** The category of a flow, the second part of a flow's name. */
    enum class CategoryType(val value: String) { OTHER_SERVICES("other-services") }
}
