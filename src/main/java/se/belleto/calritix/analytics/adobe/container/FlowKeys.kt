package se.belleto.calritix.analytics.adobe.container

/** The names of a flow's step and page values. */
const val stepKeyName = "app.form.step.name"
const val pageKeyName = "app.page.type"

val stepKey = AdobeKey(stepKeyName)
val pageKey = AdobeKey(pageKeyName)
val stepStartKey = AdobeKey("app.event.step.start")
val actionKey = AdobeKey("app.form.action")
val startKey = AdobeKey(startCountKey())
val resultKey = AdobeKey("app.event.result")

/** Counts an event of the flow. */
fun flowEventKey() = AdobeKey("app.event.flow")

/** Counts a page of the flow. */
fun pageEventKey() = AdobeKey("app.event.page")

/** The name of the key that marks a flow's first step. */
fun getStartKeyName() = "app.event.step.start"

/** The name of the key of a page's extra information. */
fun getInfoKeyName() = "app.page.info"

fun flowVersionKey() = "app.flow.version"

fun flowSourceKey() = "app.flow.source"

fun pageVersionKey() = "app.page.version"

fun pageStepNameKey() = stepKeyName
