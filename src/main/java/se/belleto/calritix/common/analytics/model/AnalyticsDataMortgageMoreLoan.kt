package se.belleto.calritix.common.analytics.model

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The values sent with the page views of the Mortgage More application: where it started and its role. */
class AnalyticsDataMortgageMoreLoan(private val origin: String, private val role: String) : AnalyticsData {
    override fun toMap(): Map<String, String> = mapOf("area" to "mortgage more", "origin" to origin, "role" to role)
}
