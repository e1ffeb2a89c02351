package se.belleto.calritix.common.analytics.model

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The values sent with the page views of the pension advice. */
class AnalyticsDataPensionAdvice : AnalyticsData {
    override fun toMap(): Map<String, String> = mapOf("area" to "pension advice")
}
