package se.belleto.calritix.feature.monthlysavings.ui.view.boost.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent

/** Where the boost was opened: true from the monthly savings overview, false from a saving's details. */
object FlowSource {
    var source: Boolean = false

    fun sourceName(): String = if (source) "monthly-savings-overview" else "monthly-savings-details"
}

/** Why an amount of the boost was not accepted. */
enum class AnalyticsAmountError(val value: String) { DISTRIBUTION("distribution"), BACKEND("backend") }

/** Tracks an amount the boost did not accept: the distribution [summary] of [distributions] from [accountId]. */
fun trackAmountError(summary: String, distributions: List<Int>, accountId: String, error: AnalyticsAmountError) {
    val event = AdobeEvent("fund-boost-monthly-savings:amount-error")
    event.data[AdobeKey("app.form.error")] = AdobeValue(error.value)
    event.data[AdobeKey("app.form.info")] = AdobeValue("$summary;${distributions.joinToString("|")};$accountId")
    AdobeTracker.track(event)
}
