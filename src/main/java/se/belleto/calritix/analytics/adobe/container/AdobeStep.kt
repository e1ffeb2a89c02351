package se.belleto.calritix.analytics.adobe.container

import se.belleto.calritix.analytics.adobe.model.AdobeFlow

/** A step of a tracked flow. */
sealed class AdobeStep {
    abstract val name: String

    data class Step(val number: Int) : AdobeStep() {
        override val name: String get() = "step$number"
    }

    /** The values naming [flow] and this step. */
    fun toData(flow: AdobeFlow): AdobeData = AdobeData().apply {
        put(AdobeKey("app.flow.name"), AdobeValue(flow.name))
        put(AdobeKey("app.flow.step"), AdobeValue(name))
    }
}
