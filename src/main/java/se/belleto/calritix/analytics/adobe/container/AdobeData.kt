package se.belleto.calritix.analytics.adobe.container

/** The key of one tracked value, e.g. "app.form.step.description". */
data class AdobeKey(val key: String)

/** One tracked value; Adobe takes them as text. */
data class AdobeValue(val value: String) {
    constructor(value: Boolean) : this(value.toString())
    constructor(value: Int) : this(value.toString())
    constructor(step: AdobeStepValue) : this(step.number)
    constructor(value: Number) : this(value.toString())

    companion object {
        /** [text] as a tracked text value. */
        fun fromString(text: String): String = text
    }
}

/** The number of a step of a tracked flow. */
data class AdobeStepValue(val number: Int)

/** Puts [value] under [key] in [data] and gives the name of the key that follows it in a flow's chain of keys. */
fun putAndGetNextKey(value: AdobeValue, data: AdobeData, key: AdobeKey): String {
    data[key] = value
    return key.key + ".next"
}

/** The values sent with a page or an event. */
class AdobeData() : LinkedHashMap<AdobeKey, AdobeValue>() {
    constructor(values: Map<AdobeKey, AdobeValue>) : this() {
        putAll(values)
    }

    /** Puts [value] under the key named [key]. */
    fun put(key: String, value: AdobeValue): AdobeValue? = put(AdobeKey(key), value)

    /** The values as the tracker writes them: key text to value text. */
    fun toStringMap(): Map<String, String> = entries.associate { it.key.key to it.value.value }
}

val formStepDescriptionKey = AdobeKey("app.form.step.description")

/** Marks the event that completes a flow. */
fun completeEventKey() = "app.event.complete"

/** Marks a flow completed with success. */
fun successEventKey() = "app.event.success"

/** Marks the page that starts a service. */
fun serviceStartKey() = AdobeKey("app.service.start")

/** Marks the page that starts a flow. */
fun flowStartKey() = AdobeKey("app.flow.start")

/** Adds the values of each of [data]. */
fun AdobeData.appendAll(data: List<AdobeData>) = data.forEach { putAll(it) }

/** How a click was made, sent as the event type. */
enum class AdobeClickType(val value: String) {
    LINK("link"),
    CARD("card"),
    BUTTON("button"),
    LIST_ITEM("list-item"),
    APPROVE("approve"),
    CANCEL("cancel"),
    TAB("tab"),
    ACTION_BUTTON("action-button"),
}

/** Marks the page where a form is reviewed before it is sent. */
fun reviewEventKey() = "app.event.review"
