package se.belleto.calritix.feature.paymenttransfer.quicktransfer.analytics

import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** What the quick transfer's page view carries: the reference of the screen that opened it, if any. */
class QuickTransferAnalyticsData(private val endUserReference: String?) : AnalyticsData {
    override fun toMap(): Map<String, String> = endUserReference?.let { mapOf("endUserReference" to it) }.orEmpty()
}
