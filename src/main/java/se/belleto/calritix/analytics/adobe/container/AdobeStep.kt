package se.belleto.calritix.analytics.adobe.container

import se.belleto.calritix.analytics.adobe.model.AdobeFlow

/** A step of a tracked flow. */
sealed class AdobeStep {
    abstract val name: String

    data class Step(val number: Int) : AdobeStep() {
        override val name: String get() = "step$number"
    }

    /** The first step of a flow; [variant] names a second way into it ("b"). */
    class Start(private val variant: String = "") : AdobeStep() {
        override val name: String get() = "start$variant"
    }

    /** The step that completes a flow. */
    class Complete : AdobeStep() {
        override val name: String get() = "complete"
    }

    /** The values naming [flow] and this step, with the flow's own values. */
    fun withFlow(flow: AdobeFlow): AdobeData = toData(flow).apply { putAll(flow.data) }

    /** The values naming [flow] and this step. */
    fun toData(flow: AdobeFlow): AdobeData = AdobeData().apply {
        put(AdobeKey("app.flow.name"), AdobeValue(flow.name))
        put(AdobeKey("app.flow.step"), AdobeValue(name))
    }
}
